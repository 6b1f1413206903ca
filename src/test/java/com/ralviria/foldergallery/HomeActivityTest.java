/*
 * Drives HomeActivity, MoreAppAdsActivity and Activitynetwork under Robolectric, against a
 * share-app server that runs as a separate Java process for the whole class. The tests cover the
 * looping banner order, the more-apps grid loaded from the server and its store links, and the
 * progress dialog closing on destroy and on a non-JSON reply. They also cover skipping the request
 * behind a VPN, the rating dialog, Start, and the back flows. waitFor, also used by
 * EditingFlowTest, lets replies on real threads arrive while advancing the paused main looper.
 */
package com.ralviria.foldergallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.*;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.*;
import android.widget.*;

import com.ralviria.foldergallery.activity.*;

import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Prefix of every store link, to which a package name is appended.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private static Process server;

    @BeforeClass
    public static void startShareAppServer() throws IOException {
        // Launches the server's source file with the JVM running the tests. readLine blocks until
        // the server writes its first line, which serves as the signal that it is ready.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/shareapp/ShareAppServer.java").start();
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopShareAppServer() {
        server.destroy();
    }

    /** Runs the main looper, and its clock, until done holds or ten seconds have passed. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Sleeps in real time as well as advancing looper time, because replies come from other
        // threads. On timeout it returns quietly, leaving the following assertion to report the
        // failure.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void carouselShowsTheFourBannersInOrderAndWraps() {
        ViewPager pager = Robolectric.setupActivity(HomeActivity.class).findViewById(R.id.viewpager);
        // Expected pages run from one before the current item to four after it. Before banner 1
        // comes banner 4, and after banner 4 comes banner 1 again, which shows the wrap both ways.
        int[] banners = {R.mipmap.ic_banner4, R.mipmap.ic_banner1, R.mipmap.ic_banner2, R.mipmap.ic_banner3, R.mipmap.ic_banner4, R.mipmap.ic_banner1};
        for (int i = 0; i < banners.length; i++) {
            // instantiateItem builds pages off-screen, so each position can be checked without
            // swiping.
            ImageView page = (ImageView) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem() - 1 + i);
            assertEquals(banners[i], shadowOf(page.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void moreAppsComeFromTheShareAppServerInThreeColumns() throws InterruptedException {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        RecyclerView grid = home.findViewById(R.id.rvMoreapp);
        waitFor(() -> grid.getChildCount() > 0);
        // The progress dialog shown during loading should be closed once cells appear.
        assertFalse(progress.isShowing());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        assertEquals(STORE + "com.example.photoframes", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void theProgressDialogClosesWhenHomeClosesAndOnAReplyThatIsNotJson() throws Exception {
        // The class's server is stopped and waited for before another server is bound.
        stopShareAppServer();
        server.waitFor();
        // With no contexts, every request is answered 404 with an HTML body.
        HttpServer htmlOnly = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        htmlOnly.start();
        // Destroying Home straight after setup must close its dialog, even with the request still
        // unanswered.
        Robolectric.buildActivity(HomeActivity.class).setup().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Robolectric.setupActivity(HomeActivity.class);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The second Home stays alive, so its dialog has to close when the HTML reply fails to
        // parse.
        waitFor(() -> !progress.isShowing());
        htmlOnly.stop(0);
        // Restarts the class's server for the tests that follow.
        startShareAppServer();
        assertFalse(progress.isShowing());
    }

    @Test
    public void behindAVpnNoAppsAreAskedFor() {
        // The active network is given VPN transport, which isvpn reports as true; Home then shows
        // no dialog and sets no adapter on the grid.
        ConnectivityManager connectivityManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(((RecyclerView) home.findViewById(R.id.rvMoreapp)).getAdapter());
    }

    /**
     * Opens the rating dialog and sets the stars; the dialog is expected to act on the rating
     * change itself, with no button press.
     */
    private static Dialog rate(HomeActivity home, float rating) {
        home.findViewById(R.id.cvRate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(rating);
        return dialog;
    }

    @Test
    public void ratingOfFourOpensTheStorePageAndLessThanks() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Four stars closes the dialog and opens this app's own store page. Two stars closes it
        // with a thank-you toast and starts nothing.
        assertFalse(rate(home, 4).isShowing());
        assertEquals(STORE + "com.ralviria.foldergallery", shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(rate(home, 2).isShowing());
        assertEquals("Thank you for review", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // Later and No each just close the dialog.
        for (int button : new int[]{R.id.Tvlater, R.id.Tvno}) {
            home.findViewById(R.id.cvRate).performClick();
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void startOpensLauncherActivity() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.cvStart).performClick();
        assertEquals(LauncherActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFinishesHomeOnlyWhenMoreAppsExits() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Back opens MoreAppAdsActivity for a result with request code 1001 instead of finishing.
        home.onBackPressed();
        ShadowActivity.IntentForResult moreApps = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1001, moreApps.requestCode);
        assertEquals(MoreAppAdsActivity.class.getName(), moreApps.intent.getComponent().getClassName());
        // A cancelled result, as back in that screen gives, keeps Home open; only Exit's RESULT_OK
        // finishes it.
        shadowOf(home).receiveResult(moreApps.intent, Activity.RESULT_CANCELED, null);
        assertFalse(home.isFinishing());
        MoreAppAdsActivity more = Robolectric.buildActivity(MoreAppAdsActivity.class, moreApps.intent).setup().get();
        more.findViewById(R.id.tvExit).performClick();
        shadowOf(home).receiveResult(moreApps.intent, shadowOf(more).getResultCode(), null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backDoesNotLeaveTheNetworkScreen() {
        Activitynetwork network = Robolectric.setupActivity(Activitynetwork.class);
        network.onBackPressed();
        // The network screen stays open when back is pressed.
        assertFalse(network.isFinishing());
    }
}
