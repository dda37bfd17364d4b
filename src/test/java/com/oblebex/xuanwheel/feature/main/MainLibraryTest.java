package com.oblebex.xuanwheel.feature.main;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.garrenia.xuanwheel.R;
import com.oblebex.xuanwheel.Host;
import com.oblebex.xuanwheel.event.MainRefreshDataEvent;
import com.oblebex.xuanwheel.feature.SplashActivity;
import com.oblebex.xuanwheel.feature.diy.DIYActivity;
import com.oblebex.xuanwheel.feature.download.DownloadActivity;
import com.oblebex.xuanwheel.feature.gif.GifActivity;
import com.oblebex.xuanwheel.feature.gifBuilder.GifBuilderActivity;
import com.oblebex.xuanwheel.feature.main.diy.DiyFragment;
import com.oblebex.xuanwheel.feature.main.recent.RecentFragment;
import com.oblebex.xuanwheel.framework.BaseAdapter;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.model.main.MainRepository;
import com.oblebex.xuanwheel.utils.FileUtil;
import com.oblebex.xuanwheel.utils.Injection;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import io.realm.Realm;

import static com.oblebex.xuanwheel.utils.Constants.LocalPictureFieldName.PATH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's library from the app's start: deleting a picture, the Recent tab with its arc
 * menu, and the tab bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainLibraryTest {

    private final List<ActivityController<? extends Activity>> mOpened = new ArrayList<>();
    private MainActivity mMain;

    @Before
    public void startTheApp() throws Exception {
        // Robolectric keeps the app's classes from one test to the next, so FileUtil's folders, fixed
        // when the class loads, are pointed at this test's files as a new process would find them.
        FileUtil.PATH = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
        FileUtil.PATH_IMAGE = FileUtil.PATH + "/image";
        FileUtil.PATH_GIF = FileUtil.PATH + "/gif";
        FileUtil.PATH_DIY = FileUtil.PATH + "/diy";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        mMain = (MainActivity) open(Host.nextActivity(splash));
        Host.run(500);
    }

    @After
    public void closeTheScreens() {
        // destroying takes the views off the window, and so off the EventBus, for the next test
        for (ActivityController<? extends Activity> controller : mOpened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void deleteInTheClickDialogRemovesFileRowAndCell() throws Exception {
        selectTab(3);
        String path = values(DiyFragment.class).get(0).getPath();
        AlertDialog confirm = ask(list(DiyFragment.class).getChildAt(0));
        save(confirm.getWindow().getDecorView(), "delete-confirm");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(300);

        assertFalse(new File(path).exists());
        assertTrue(Realm.getDefaultInstance().where(LocalPicture.class).equalTo(PATH, path).findAll().isEmpty());
        assertEquals(Arrays.asList("xw_blue_square.png", "xw_green_triangle.png"), names(values(DiyFragment.class)));
        assertEquals(mMain.getString(R.string.main_delete_success), ShadowToast.getTextOfLatestToast());
        save(mMain.getWindow().getDecorView(), "delete-after");
    }

    @Test
    public void cancelKeepsThePictureAndAFailedDeleteShowsItsMessage() throws Exception {
        selectTab(3);
        String path = values(DiyFragment.class).get(0).getPath();
        ask(list(DiyFragment.class).getChildAt(0)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(300);
        assertTrue(new File(path).exists());
        assertEquals(1, Realm.getDefaultInstance().where(LocalPicture.class).equalTo(PATH, path).findAll().size());
        assertEquals(path, values(DiyFragment.class).get(0).getPath());

        // the picture left the library while the dialog was open
        AlertDialog confirm = ask(list(DiyFragment.class).getChildAt(0));
        Realm.getDefaultInstance().executeTransaction(realm -> values(DiyFragment.class).get(0).deleteFromRealm());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(300);
        assertEquals(mMain.getString(R.string.main_delete_database_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void droppingAPictureOnTheDeleteBarAsksToDeleteIt() throws Exception {
        selectTab(3);
        RecyclerView list = list(DiyFragment.class);
        View cell = list.getChildAt(0);
        String path = values(DiyFragment.class).get(0).getPath();
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, x, y, down);
        // the long press picks the picture up, then it is moved down onto the bar
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + 70 * i, down);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            draw(mMain.getWindow().getDecorView());
        }
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.diy_delete_bar).getVisibility());
        save(mMain.getWindow().getDecorView(), "drag-over-delete-bar");
        touch(list, MotionEvent.ACTION_UP, x, y + 700, down);
        draw(mMain.getWindow().getDecorView());
        Host.run(200);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(300);
        assertFalse(new File(path).exists());
        assertFalse(paths(values(DiyFragment.class)).contains(path));
        assertEquals(View.GONE, mMain.findViewById(R.id.diy_delete_bar).getVisibility());
    }

    @Test
    public void recentListsTheFiveLastSentPicturesNewestFirst() throws Exception {
        addPicture("extra1.png");
        addPicture("extra2.png");
        // sent in this order, each stamped as a send does
        MainRepository repository = Injection.provideMainRepository();
        for (String path : Arrays.asList(FileUtil.PATH_DIY + "/extra2.png", FileUtil.PATH_IMAGE + "/xw_red_circle.png",
                FileUtil.PATH_GIF + "/xw_blink.gif", FileUtil.PATH_DIY + "/extra1.png",
                FileUtil.PATH_IMAGE + "/xw_blue_square.png", FileUtil.PATH_IMAGE + "/xw_green_triangle.png")) {
            repository.updatePicStamp(Realm.getDefaultInstance().where(LocalPicture.class).equalTo(PATH, path)
                    .findAll().get(0));
            Thread.sleep(3);
        }
        refresh("diy");

        RecyclerView list = list(RecentFragment.class);
        assertEquals(Arrays.asList("xw_green_triangle.png", "xw_blue_square.png", "extra1.png", "xw_blink.gif",
                "xw_red_circle.png"), shown(list));
        save(mMain.getWindow().getDecorView(), "recent");

        // deleted from this tab, the newest leaves it and the sixth comes in
        ask(cells(list).get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(300);
        assertEquals(Arrays.asList("xw_blue_square.png", "extra1.png", "xw_blink.gif", "xw_red_circle.png",
                "extra2.png"), shown(list));
    }

    @Test
    public void eachArcMenuButtonOpensItsScreen() throws Exception {
        RecyclerView list = list(RecentFragment.class);
        View menu = mMain.findViewById(R.id.main_arc_menu);
        int[] buttons = {R.id.main_menu_diy, R.id.main_menu_download, R.id.main_menu_gif, R.id.main_menu_new_gif};
        List<Class<?>> screens = Arrays.asList(DIYActivity.class, DownloadActivity.class, GifActivity.class,
                GifBuilderActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Host.run(200);
            assertEquals(View.VISIBLE, menu.getVisibility());
            if (i == 0) {
                save(mMain.getWindow().getDecorView(), "arc-menu");
            }
            mMain.findViewById(buttons[i]).performClick();
            Activity screen = open(Host.nextActivity(mMain));
            assertEquals(screens.get(i), screen.getClass());
            assertFalse(screen.isFinishing());
            // the menu closes behind the opened screen
            assertEquals(View.INVISIBLE, menu.getVisibility());
        }
    }

    @Test
    public void aPickedTabShowsItsPickedIconAndItsFirstPage() throws Exception {
        for (int i = 1; i <= 4; i++) {
            addPicture("extra" + i + ".png");
        }
        refresh("diy");
        TabLayout tabs = Host.find(mMain.getWindow().getDecorView(), TabLayout.class);
        RecyclerView list = list(DiyFragment.class);
        selectTab(3);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.run(300);
        assertNotEquals(0, list.getChildAdapterPosition(list.getChildAt(0)));

        selectTab(0);
        assertEquals(R.drawable.ic_main_recent_picked, shadowOf(tabs.getTabAt(0).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_main_diy, shadowOf(tabs.getTabAt(3).getIcon()).getCreatedFromResId());
        selectTab(3);
        assertEquals(R.drawable.ic_main_diy_picked, shadowOf(tabs.getTabAt(3).getIcon()).getCreatedFromResId());
        assertEquals(0, list.getChildAdapterPosition(list.getChildAt(0)));
    }

    /** Opens the screen the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        mOpened.add(controller);
        return controller.get();
    }

    /** Taps the cell and picks "delete" in the click-mode dialog; returns the confirmation it asks. */
    private static AlertDialog ask(View cell) {
        cell.performClick();
        Host.run(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.run(200);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void selectTab(int position) {
        Host.find(mMain.getWindow().getDecorView(), TabLayout.class).getTabAt(position).select();
        Host.run(500);
    }

    /** A picture saved into the DIY folder with its library row, as a DIY save leaves it. */
    private static void addPicture(String name) throws Exception {
        File file = new File(FileUtil.PATH_DIY, name);
        file.getParentFile().mkdirs();
        Files.copy(new File(FileUtil.PATH_IMAGE, "xw_red_circle.png").toPath(), file.toPath());
        Realm.getDefaultInstance().executeTransaction(realm -> {
            LocalPicture picture = realm.createObject(LocalPicture.class);
            picture.setPath(file.getPath());
            picture.setCreateType("diy");
        });
    }

    /** What MainView posts after a picture is sent: the pages reload. */
    private static void refresh(String createType) {
        MainRefreshDataEvent event = new MainRefreshDataEvent();
        event.setViewTag(createType);
        EventBus.getDefault().post(event);
        Host.run(500);
    }

    private RecyclerView list(Class<? extends Fragment> page) {
        for (Fragment fragment : mMain.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return Host.find(fragment.getView(), RecyclerView.class);
            }
        }
        throw new AssertionError(page + " not shown");
    }

    @SuppressWarnings("unchecked")
    private List<LocalPicture> values(Class<? extends Fragment> page) {
        return ((BaseAdapter<LocalPicture>) list(page).getAdapter()).getValueList();
    }

    /** The picture cells of the Recent grid as it shows them: row by row, after the "+" cell. */
    private static List<View> cells(RecyclerView list) {
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            cells.add(list.getChildAt(i));
        }
        cells.sort(Comparator.comparingInt(View::getTop).thenComparingInt(View::getLeft));
        return cells.subList(1, cells.size());
    }

    @SuppressWarnings("unchecked")
    private static List<String> shown(RecyclerView list) {
        List<LocalPicture> shown = new ArrayList<>();
        for (View cell : cells(list)) {
            shown.add(((BaseAdapter<LocalPicture>) list.getAdapter()).getValueList()
                    .get(list.getChildAdapterPosition(cell) - 1));
        }
        return names(shown);
    }

    private static List<String> paths(List<LocalPicture> pictures) {
        List<String> paths = new ArrayList<>();
        for (LocalPicture picture : pictures) {
            paths.add(picture.getPath());
        }
        return paths;
    }

    /** The file names of the pictures, empty padding cells left out. */
    private static List<String> names(List<LocalPicture> pictures) {
        List<String> names = new ArrayList<>();
        for (LocalPicture picture : pictures) {
            if (picture.getPath() != null) {
                names.add(new File(picture.getPath()).getName());
            }
        }
        return names;
    }

    private static void touch(View view, int action, float x, float y, long down) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A drawing pass, in which the page's drag helper follows the finger. */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void save(View view, String name) throws Exception {
        Host.run(500);
        File dir = new File("/tmp/screens-recent");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            draw(view).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
