/*
 * Tests the download screen against a local picture service, run as a separate Java process on a
 * free port. Constants.BASE_URL points at that service for each test and is put back afterwards.
 * Before each test, the pictures it serves are built in a temporary folder: two categories, which
 * become the screen's tabs. Tests open DownloadActivity, find a tab's grid through the pager
 * adapter, tap a cell's download button and wait for its label to change. They then check the
 * resulting file, its Realm row and how the main screen lists it. Paging, refresh, repeated files
 * and a stopped service are covered as well.
 */
package com.oblebex.xuanwheel.feature.download;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrenia.xuanwheel.R;
import com.oblebex.xuanwheel.Host;
import com.oblebex.xuanwheel.feature.download.buried.BuriedView;
import com.oblebex.xuanwheel.feature.main.MainActivity;
import com.oblebex.xuanwheel.feature.main.gif.GifFragment;
import com.oblebex.xuanwheel.feature.main.image.ImageFragment;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.utils.Constants;
import com.oblebex.xuanwheel.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import io.realm.Realm;
import io.realm.RealmResults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Read when the test object is built, before startServer replaces it, so restoreBaseUrl can
     * put the old value back.
     */
    private final String mBaseUrl = Constants.BASE_URL;
    private Process mServer;
    private int mPort;

    /** The picture service stand-in on a free port: "Shapes" holds 17 stills, "Signs" two GIFs and a still. */
    @Before
    public void startServer() throws Exception {
        File shapes = folder.newFolder("pictures", "Shapes");
        // 17 stills, shape10 to shape26, with hues 20 degrees apart. The first page of 15 leaves
        // two for page 2.
        for (int i = 0; i < 17; i++) {
            Host.png(new File(shapes, "shape" + (10 + i) + ".png"), Color.HSVToColor(new float[]{i * 20, 1, 1}));
        }
        File signs = folder.newFolder("pictures", "Signs");
        // Both GIFs are copies of the bundled xw_blink.gif asset, so one has the name of the file
        // the app imports on its first start.
        for (String name : new String[]{"blink.gif", "xw_blink.gif"}) {
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("xw_blink.gif");
                 OutputStream out = new FileOutputStream(new File(signs, name))) {
                byte[] buffer = new byte[4096];
                // Copies in 4 KB chunks until read reports the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        Host.png(new File(signs, "stop.png"), Color.RED);
        // Binding port 0 yields a free number, then the socket closes so the service can bind that
        // number itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            mPort = socket.getLocalPort();
        }
        // The service runs from its source file in a new JVM taken from java.home, given the port
        // and the pictures root. Its output and errors go to server.log in the temporary folder.
        mServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/servers/PictureService.java",
                String.valueOf(mPort), new File(folder.getRoot(), "pictures").getPath())
                .redirectErrorStream(true).redirectOutput(folder.newFile("server.log")).start();
        // Polls up to 300 times at 100 ms, about 30 s, until a connection succeeds. If none does,
        // the test goes on and its requests fail.
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("127.0.0.1", mPort)) {
                break;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        // Set after the wait, so the app is pointed at the service once it has had a chance to
        // accept connections.
        Constants.BASE_URL = "http://127.0.0.1:" + mPort + "/";
    }

    @After
    public void stopServer() throws InterruptedException {
        // Waiting for the process to end lets its port go before the next test starts a service of
        // its own.
        mServer.destroy();
        mServer.waitFor();
    }

    @After
    public void restoreBaseUrl() {
        // A separate @After, so the URL is restored even if stopping the service throws.
        Constants.BASE_URL = mBaseUrl;
    }

    @Test
    public void downloadButtonShowsTheCategoriesAndDownloadsAStillAndAGifIntoTheMainTabs() throws Exception {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        Host.run(300);
        // the header cell opens the ArcMenu, whose download button opens the download screen
        RecyclerView recent = main.findViewById(R.id.recent_view_rv);
        recent.findViewHolderForAdapterPosition(0).itemView.performClick();
        main.findViewById(R.id.main_menu_download).performClick();
        Intent next = Host.nextActivity(main);
        // The arc menu's download button must lead to DownloadActivity.
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        // a phone hides the window of a stopped activity and shows it again on restart, which
        // reloads the main screen's pages; Robolectric leaves it visible
        Host.stop(mainController);

        DownloadActivity download = open(next);
        TabLayout tabs = download.findViewById(R.id.tl_download);
        // Each category folder becomes a tab, with Shapes first.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Shapes", tabs.getTabAt(0).getText());
        assertEquals("Signs", tabs.getTabAt(1).getText());
        // The first page holds 15 of the 17 stills.
        assertEquals(15, grid(download, 0).getAdapter().getItemCount());
        assertEquals("0", text(grid(download, 0), 0, R.id.tv_num));
        Host.run(500);
        Host.save(download.getWindow().getDecorView(), "download-shapes");

        // The first Shapes cell is shape10.png, which the row check below expects under
        // PATH_IMAGE.
        tapDownload(grid(download, 0), 0);
        // The label turns to Downloaded once the file is stored; the wait allows up to 10 s.
        Host.waitFor(() -> text(grid(download, 0), 0, R.id.tv_download).equals("Downloaded"), 10000);
        // After switching tabs, the Signs grid gets time to lay out before its first cell is
        // tapped.
        tabs.getTabAt(1).select();
        Host.run(300);
        tapDownload(grid(download, 1), 0);
        Host.waitFor(() -> text(grid(download, 1), 0, R.id.tv_download).equals("Downloaded"), 10000);
        Host.run(500);
        Host.save(download.getWindow().getDecorView(), "download-signs");
        // A still is recorded with create type download and a GIF with gif, each as exactly one
        // Realm row beside its file.
        assertEquals("download", row(new File(FileUtil.PATH_IMAGE, "shape10.png")).getCreateType());
        assertEquals("gif", row(new File(FileUtil.PATH_GIF, "blink.gif")).getCreateType());

        // back on the main screen
        download.onBackPressed();
        Host.restart(mainController);
        Host.run(300);
        // Only the downloaded still and GIF are listed, since nothing else was imported in this
        // test.
        assertEquals(Collections.singletonList("shape10.png"), Host.names(Host.pictures(main, ImageFragment.class)));
        assertEquals(Collections.singletonList("blink.gif"), Host.names(Host.pictures(main, GifFragment.class)));
        TabLayout mainTabs = main.findViewById(R.id.main_view_tab_layout);
        mainTabs.getTabAt(1).select();
        Host.run(500);
        Host.save(main.getWindow().getDecorView(), "main-image-tab");
        mainTabs.getTabAt(2).select();
        Host.run(500);
        Host.save(main.getWindow().getDecorView(), "main-gif-tab");
    }

    @Test
    public void theEndOfTheGridLoadsTheNextPageUntilNoMoreDataAndRefreshGoesBackToPageOne() throws Exception {
        DownloadActivity download = open(null);
        RecyclerView shapes = grid(download, 0);
        // Showing the last cell of page one asks for page two, which takes the count from 15 to
        // 17.
        shapes.scrollToPosition(14);
        Host.waitFor(() -> shapes.getAdapter().getItemCount() == 17, 10000);
        // The end of the grid asks again. The service has no third page, so the toast says there
        // is no more data and the count stays 17.
        shapes.scrollToPosition(16);
        Host.waitFor(() -> "No more data".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(17, shapes.getAdapter().getItemCount());
        Host.run(500);
        Host.save(download.getWindow().getDecorView(), "download-page2");

        // back at the top, pulling the grid down calls onRefresh
        shapes.scrollToPosition(0);
        Host.run(100);
        ((BuriedView) shapes.getParent().getParent()).onRefresh();
        Host.waitFor(() -> shapes.getAdapter().getItemCount() == 15, 10000);
    }

    @Test
    public void aDownloadedGifStaysMarkedAndAFileAlreadyThereIsListedOnce() throws Exception {
        // the first start imports the bundled xw_blink.gif, which the service offers too
        FileUtil.copy();
        DownloadActivity download = open(null);
        // Signs positions 0 and 2 are tapped; one of the files served there has the name of the
        // imported GIF.
        tapDownload(grid(download, 1), 0);
        tapDownload(grid(download, 1), 2);
        Host.waitFor(() -> text(grid(download, 1), 0, R.id.tv_download).equals("Downloaded")
                && text(grid(download, 1), 2, R.id.tv_download).equals("Downloaded"), 10000);
        // The file already in place keeps a single Realm row; downloading it again adds none.
        assertEquals(1, Realm.getDefaultInstance().where(LocalPicture.class)
                .equalTo("path", new File(FileUtil.PATH_GIF, "xw_blink.gif").getPath()).findAll().size());

        // A fresh screen still marks the first Signs cell, so the mark comes from stored state
        // rather than the old screen's cells.
        DownloadActivity again = open(null);
        assertEquals("Downloaded", text(grid(again, 1), 0, R.id.tv_download));
    }

    @Test
    public void aStoppedServerGivesTheErrorMessage() throws Exception {
        DownloadActivity download = open(null);
        // The service stops once the screen has loaded, so the grid exists but the download
        // request cannot connect.
        stopServer();

        tapDownload(grid(download, 0), 0);
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        // The toast must carry the port, which shows the connection error reached the user. The
        // toast text is also the assertion's failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("" + mPort));
        Host.run(300);
        // After the failure the cell offers Download again.
        assertEquals("Download", text(grid(download, 0), 0, R.id.tv_download));
        Host.run(500);
        Host.save(download.getWindow().getDecorView(), "download-server-down");
    }

    /**
     * Opens the download screen and waits for its grids: the short "Signs" grid shows its last
     * picture at once, so it asks for a page 2 and is told there is none.
     */
    private static DownloadActivity open(Intent intent) {
        // A null intent opens the screen on its own, without coming from the main screen.
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        Host.waitFor(() -> "No more data".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Clears that toast so the tests' own toast checks only see later ones.
        ShadowToast.reset();
        return download;
    }

    private static RecyclerView grid(DownloadActivity download, int tab) {
        ViewPager pager = download.findViewById(R.id.vp_download);
        // The tab's fragment comes from DownloadViewPagerAdapter.getItem, and Host.find looks for
        // the grid in that fragment's view by type.
        Fragment page = ((DownloadViewPagerAdapter) pager.getAdapter()).getItem(tab);
        return Host.find(page.getView(), RecyclerView.class);
    }

    private static String text(RecyclerView grid, int position, int id) {
        // Works only for cells that are laid out: findViewHolderForAdapterPosition returns null
        // for others, and this line then throws.
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    private static void tapDownload(RecyclerView grid, int position) {
        Host.click(grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lly_download));
    }

    private static LocalPicture row(File file) {
        RealmResults<LocalPicture> rows = Realm.getDefaultInstance().where(LocalPicture.class)
                .equalTo("path", file.getPath()).findAll();
        // The file must exist and have exactly one row; no row or two rows both fail.
        assertTrue(file.isFile());
        assertEquals(1, rows.size());
        return rows.get(0);
    }
}
