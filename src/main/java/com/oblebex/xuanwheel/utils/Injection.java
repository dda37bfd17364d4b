/*
 * Hands out repository objects to callers, wiring the main, gif, DIY and download repositories to
 * their local and remote data sources. The scan, setting and scan-help repositories come from
 * getInstance with no arguments. The gif builder repository is constructed anew on every call, so
 * its callers never share one instance.
 */
package com.oblebex.xuanwheel.utils;

import com.oblebex.xuanwheel.model.diy.DIYRepository;
import com.oblebex.xuanwheel.model.diy.local.DIYLocalDS;
import com.oblebex.xuanwheel.model.diy.remote.DIYRemoteDS;
import com.oblebex.xuanwheel.model.download.DownloadRepository;
import com.oblebex.xuanwheel.model.download.local.DownloadLocalDS;
import com.oblebex.xuanwheel.model.download.remote.DownloadRemoteDS;
import com.oblebex.xuanwheel.model.gif.GifRepository;
import com.oblebex.xuanwheel.model.gif.local.GifLocalDS;
import com.oblebex.xuanwheel.model.gif.remote.GifRemoteDS;
import com.oblebex.xuanwheel.model.gifBuilder.GifBuilderRepository;
import com.oblebex.xuanwheel.model.main.MainRepository;
import com.oblebex.xuanwheel.model.main.local.MainLocalDS;
import com.oblebex.xuanwheel.model.main.remote.MainRemoteDS;
import com.oblebex.xuanwheel.model.scan.ScanRepository;
import com.oblebex.xuanwheel.model.scanHelper.ScanHelpRepository;
import com.oblebex.xuanwheel.model.setting.SettingRepository;

public class Injection {

    /**
     * Both data sources come from their own getInstance and are passed in; the next three
     * providers follow the same pattern.
     */
    public static MainRepository provideMainRepository() {
        return MainRepository.getInstance(
                MainLocalDS.getInstance(),
                MainRemoteDS.getInstance());
    }

    public static GifRepository provideGifRepository() {
        return GifRepository.getInstance(
                GifLocalDS.getInstance(),
                GifRemoteDS.getInstance());
    }

    public static DIYRepository provideDIYRepository() {
        return DIYRepository.getInstance(
                DIYLocalDS.getInstance(),
                DIYRemoteDS.getInstance());
    }

    public static DownloadRepository provideDownloadRepository() {
        return DownloadRepository.getInstance(
                DownloadLocalDS.getInstance(),
                DownloadRemoteDS.getInstance());
    }

    public static ScanRepository provideScanRepository() {
        return ScanRepository.getInstance();
    }

    public static GifBuilderRepository provideGifBuilderRepository() {
        return new GifBuilderRepository();
    }

    public static SettingRepository provideSettingRepository() {
        return SettingRepository.getInstance();
    }

    public static ScanHelpRepository provideScanHelpRepository() {
        return ScanHelpRepository.getInstance();
    }
}
