/*
 * Exercises the main screen's picture library after a full app start, with pictures already in it.
 * Pictures are deleted through the tap dialog, through dragging onto the delete bar, and with the
 * row removed while the confirmation is open. Recent is checked to list the five newest sends.
 * Each arc-menu button must open its own screen, and tabs must swap icons and return a scrolled
 * page to its top. Helpers tap through the dialogs (ask), add DIY files with their Realm rows
 * (addPicture), post the reload event (refresh), and read the Recent grid in on-screen order
 * (cells, shown). Each test starts the app in startTheApp and ends its screens in closeTheScreens.
 */
package com.oblebex.xuanwheel.feature.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garrenia.xuanwheel.R;
import com.oblebex.xuanwheel.Host;
import com.oblebex.xuanwheel.event.MainRefreshDataEvent;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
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

    /**
     * The main screen that Host.startApp returns before each test, with the library already
     * holding its pictures.
     */
    private MainActivity mMain;

    @Before
    public void startTheApp() throws Exception {
        mMain = Host.startApp();
        Host.run(500);
    }

    @After
    public void closeTheScreens() {
        // closeAll ends the screens started here so none carries into the next test.
        Host.closeAll();
    }

    @Test
    public void deleteInTheClickDialogRemovesFileRowAndCell() throws Exception {
        Host.selectTab(mMain, 3);
        // The first DIY picture's path is kept before the dialog, since after the delete it can no
        // longer be read from the list.
        String path = Host.pictures(mMain, DiyFragment.class).get(0).getPath();
        AlertDialog confirm = ask(Host.list(mMain, DiyFragment.class).getChildAt(0));
        Host.run(500);
        Host.save(confirm.getWindow().getDecorView(), "delete-confirm");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(300);

        // The delete removes the file, the Realm row with that path and the cell, so the DIY page
        // then lists only the other two pictures, in order.
        assertFalse(new File(path).exists());
        assertTrue(Realm.getDefaultInstance().where(LocalPicture.class).equalTo(PATH, path).findAll().isEmpty());
        assertEquals(Arrays.asList("xw_blue_square.png", "xw_green_triangle.png"),
                Host.names(Host.pictures(mMain, DiyFragment.class)));
        assertEquals(mMain.getString(R.string.main_delete_success), ShadowToast.getTextOfLatestToast());
        Host.run(500);
        Host.save(mMain.getWindow().getDecorView(), "delete-after");
    }

    @Test
    public void cancelKeepsThePictureAndAFailedDeleteShowsItsMessage() throws Exception {
        Host.selectTab(mMain, 3);
        String path = Host.pictures(mMain, DiyFragment.class).get(0).getPath();
        // Cancelling the confirmation changes nothing: the file, its single Realm row and the
        // first cell all stay.
        ask(Host.list(mMain, DiyFragment.class).getChildAt(0)).getButton(DialogInterface.BUTTON_NEGATIVE)
                .performClick();
        Host.run(300);
        assertTrue(new File(path).exists());
        assertEquals(1, Realm.getDefaultInstance().where(LocalPicture.class).equalTo(PATH, path).findAll().size());
        assertEquals(path, Host.pictures(mMain, DiyFragment.class).get(0).getPath());

        // the picture left the library while the dialog was open
        AlertDialog confirm = ask(Host.list(mMain, DiyFragment.class).getChildAt(0));
        // Deleting the row in a Realm transaction before confirming makes the page's own delete
        // fail, which shows the database-error toast rather than the success one.
        Realm.getDefaultInstance().executeTransaction(realm ->
                Host.pictures(mMain, DiyFragment.class).get(0).deleteFromRealm());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(300);
        assertEquals(mMain.getString(R.string.main_delete_database_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void droppingAPictureOnTheDeleteBarAsksToDeleteIt() throws Exception {
        Host.selectTab(mMain, 3);
        RecyclerView list = Host.list(mMain, DiyFragment.class);
        View cell = list.getChildAt(0);
        String path = Host.pictures(mMain, DiyFragment.class).get(0).getPath();
        // The press lands on the cell's centre, in the list's own coordinates.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        // the long press picks the picture up, then it is moved down onto the bar
        long down = Host.longPressAndMove(list, x, y, 0, 700);
        // The delete bar shows while a picture is dragged and is GONE again once the drag ends.
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.diy_delete_bar).getVisibility());
        Host.run(500);
        Host.save(mMain.getWindow().getDecorView(), "drag-over-delete-bar");
        // The lift happens 700 pixels below the press, the same offset as the move, and reuses the
        // down time so it ends that same gesture.
        Host.lift(list, x, y + 700, down);
        Host.run(200);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(300);
        assertFalse(new File(path).exists());
        assertFalse(Host.paths(Host.pictures(mMain, DiyFragment.class)).contains(path));
        assertEquals(View.GONE, mMain.findViewById(R.id.diy_delete_bar).getVisibility());
    }

    @Test
    public void recentListsTheFiveLastSentPicturesNewestFirst() throws Exception {
        // Two extra DIY pictures bring the sends below to six, one more than Recent shows.
        addPicture("extra1.png");
        addPicture("extra2.png");
        // sent in this order, each stamped as a send does
        MainRepository repository = Injection.provideMainRepository();
        // The paths are stamped in list order, so extra2.png is the oldest send and
        // xw_green_triangle.png the newest.
        for (String path : Arrays.asList(FileUtil.PATH_DIY + "/extra2.png", FileUtil.PATH_IMAGE + "/xw_red_circle.png",
                FileUtil.PATH_GIF + "/xw_blink.gif", FileUtil.PATH_DIY + "/extra1.png",
                FileUtil.PATH_IMAGE + "/xw_blue_square.png", FileUtil.PATH_IMAGE + "/xw_green_triangle.png")) {
            repository.updatePicStamp(Realm.getDefaultInstance().where(LocalPicture.class).equalTo(PATH, path)
                    .findAll().get(0));
            // Pausing between sends keeps the expected newest-first order from depending on two
            // stamps being equal.
            Thread.sleep(3);
        }
        // The refresh event makes the pages reload so Recent picks up the new stamps.
        refresh("diy");

        RecyclerView list = Host.list(mMain, RecentFragment.class);
        // Recent keeps the five newest: the last send, xw_green_triangle.png, comes first, and the
        // first send, extra2.png, is left out.
        assertEquals(Arrays.asList("xw_green_triangle.png", "xw_blue_square.png", "extra1.png", "xw_blink.gif",
                "xw_red_circle.png"), shown(list));
        Host.run(500);
        Host.save(mMain.getWindow().getDecorView(), "recent");

        // deleted from this tab, the newest leaves it and the sixth comes in
        ask(cells(list).get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(300);
        assertEquals(Arrays.asList("xw_blue_square.png", "extra1.png", "xw_blink.gif", "xw_red_circle.png",
                "extra2.png"), shown(list));
    }

    @Test
    public void eachArcMenuButtonOpensItsScreen() throws Exception {
        RecyclerView list = Host.list(mMain, RecentFragment.class);
        View menu = mMain.findViewById(R.id.main_arc_menu);
        // buttons and screens run in parallel, so the button at index i must open the activity at
        // index i.
        int[] buttons = {R.id.main_menu_diy, R.id.main_menu_download, R.id.main_menu_gif, R.id.main_menu_new_gif};
        List<Class<?>> screens = Arrays.asList(DIYActivity.class, DownloadActivity.class, GifActivity.class,
                GifBuilderActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            // The tap on adapter position 0 opens the arc menu again in each round, since opening
            // a screen closes it.
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Host.run(200);
            assertEquals(View.VISIBLE, menu.getVisibility());
            // Only the first round saves a screenshot, after letting the menu settle.
            if (i == 0) {
                Host.run(500);
                Host.save(mMain.getWindow().getDecorView(), "arc-menu");
            }
            mMain.findViewById(buttons[i]).performClick();
            // Host.open builds the activity from the main screen's next started intent so that its
            // class can be compared.
            Activity screen = Host.open(Host.nextActivity(mMain));
            assertEquals(screens.get(i), screen.getClass());
            assertFalse(screen.isFinishing());
            // the menu closes behind the opened screen
            assertEquals(View.INVISIBLE, menu.getVisibility());
        }
    }

    @Test
    public void aPickedTabShowsItsPickedIconAndItsFirstPage() throws Exception {
        // Four more DIY pictures make the DIY grid long enough to scroll away from its first row.
        for (int i = 1; i <= 4; i++) {
            addPicture("extra" + i + ".png");
        }
        refresh("diy");
        TabLayout tabs = Host.find(mMain.getWindow().getDecorView(), TabLayout.class);
        RecyclerView list = Host.list(mMain, DiyFragment.class);
        Host.selectTab(mMain, 3);
        // Scrolling to the last item leaves a first visible child other than position 0, which the
        // later check for a reset to the top needs.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.run(300);
        assertNotEquals(0, list.getChildAdapterPosition(list.getChildAt(0)));

        // Selecting Recent swaps tab 0 to its picked icon and tab 3 back to its plain one, checked
        // by the drawable resource each icon was made from. Selecting DIY again shows it from
        // adapter position 0.
        Host.selectTab(mMain, 0);
        assertEquals(R.drawable.ic_main_recent_picked, shadowOf(tabs.getTabAt(0).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_main_diy, shadowOf(tabs.getTabAt(3).getIcon()).getCreatedFromResId());
        Host.selectTab(mMain, 3);
        assertEquals(R.drawable.ic_main_diy_picked, shadowOf(tabs.getTabAt(3).getIcon()).getCreatedFromResId());
        assertEquals(0, list.getChildAdapterPosition(list.getChildAt(0)));
    }

    /** Taps the cell and picks "delete" in the click-mode dialog; returns the confirmation it asks. */
    private static AlertDialog ask(View cell) {
        // Each step runs the clock briefly so the next dialog is showing before ShadowDialog
        // reports it as the latest.
        cell.performClick();
        Host.run(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.run(200);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A picture saved into the DIY folder with its library row, as a DIY save leaves it. */
    private static void addPicture(String name) throws Exception {
        // The file is a copy of xw_red_circle.png in the DIY folder, and Files.copy fails if the
        // name already exists, so each name added in one test must be new.
        File file = new File(FileUtil.PATH_DIY, name);
        file.getParentFile().mkdirs();
        Files.copy(new File(FileUtil.PATH_IMAGE, "xw_red_circle.png").toPath(), file.toPath());
        // The row carries the file's path and the create type "diy", like the rows the DIY page
        // lists.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            LocalPicture picture = realm.createObject(LocalPicture.class);
            picture.setPath(file.getPath());
            picture.setCreateType("diy");
        });
    }

    /** What MainView posts after a picture is sent: the pages reload. */
    private static void refresh(String createType) {
        MainRefreshDataEvent event = new MainRefreshDataEvent();
        // The view tag is the create type, "diy" in every call here.
        event.setViewTag(createType);
        EventBus.getDefault().post(event);
        // The run lets the pages reload before the caller reads them.
        Host.run(500);
    }

    /** The picture cells of the Recent grid as it shows them: row by row, after the "+" cell. */
    private static List<View> cells(RecyclerView list) {
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            cells.add(list.getChildAt(i));
        }
        // Children are sorted by top, then left, to get the grid's reading order whatever order
        // the RecyclerView holds them in. After sorting, the "+" cell is first and subList(1, …)
        // drops it, and with no children subList(1, 0) throws.
        cells.sort(Comparator.comparingInt(View::getTop).thenComparingInt(View::getLeft));
        return cells.subList(1, cells.size());
    }

    @SuppressWarnings("unchecked")
    private static List<String> shown(RecyclerView list) {
        List<LocalPicture> shown = new ArrayList<>();
        for (View cell : cells(list)) {
            // Adapter position minus one indexes the value list because position 0 is the "+"
            // cell, so the cell at position 3 shows getValueList().get(2).
            shown.add(((BaseAdapter<LocalPicture>) list.getAdapter()).getValueList()
                    .get(list.getChildAdapterPosition(cell) - 1));
        }
        return Host.names(shown);
    }
}
