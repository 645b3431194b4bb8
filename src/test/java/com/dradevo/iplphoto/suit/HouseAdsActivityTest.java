/*
 * Checks the house ads screen. Its two lists must hold as many items as the JSON files read here
 * from stubs/hosts/houseads.example, and tapping an item must open that item's url in an
 * ACTION_VIEW Intent. The test then checks both ways out: back with Not now goes home, and the
 * back icon with Exit finishes without starting anything. The lists fill asynchronously, so the
 * test polls the main looper until the counts are reached.
 */
package com.dradevo.iplphoto.suit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsActivityTest {

    /**
     * Reads a JSON array from a file under stubs/hosts/houseads.example, giving the expected item
     * count and each item's url.
     */
    private static JSONArray hosted(String path) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/hosts/houseads.example", path)), "UTF-8"));
    }

    /**
     * Position 1 is tapped, so each list needs at least two laid-out rows; otherwise the view
     * holder is null and the click throws. The opened Intent's data must equal the url field of
     * element 1.
     */
    private static void assertTapOpensLink(HouseAdsActivity ads, RecyclerView view, JSONArray json) throws Exception {
        assertEquals(json.length(), view.getAdapter().getItemCount());
        view.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent link = shadowOf(ads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(json.getJSONObject(1).getString("url"), link.getDataString());
    }

    @Test
    public void trendingAndPopularFromJsonOpenTheirLinksAndBackAsksBeforeExit() throws Exception {
        RemoteHosts.install();
        JSONArray grid = hosted("houseads/grid.json");
        JSONArray banner = hosted("homeads/vecterhomeads/banner/banner.json");
        HouseAdsActivity ads = Robolectric.buildActivity(HouseAdsActivity.class).setup().get();
        RecyclerView trending = ads.findViewById(R.id.recyclergrid);
        RecyclerView popular = ads.findViewById(R.id.recyclergrid_list);
        // Polls at most 200 times at 50 ms each, about ten seconds, until both adapters reach
        // their JSON lengths. On timeout the loop stops and the count assertions below report the
        // failure instead of the test hanging.
        for (int i = 0; i < 200 && (trending.getAdapter().getItemCount() < grid.length()
                || popular.getAdapter().getItemCount() < banner.length()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs callbacks queued after the last count change.
        shadowOf(Looper.getMainLooper()).idle();
        // The ad stand-in never fills; its failure closes the wait dialog.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertTapOpensLink(ads, trending, grid);
        assertTapOpensLink(ads, popular, banner);

        ads.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.LinLayNotNow).performClick();
        assertEquals(WelComeActivity.class.getName(), shadowOf(ads).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ads.isFinishing());
        assertFalse(exit.isShowing());

        // volleyDispatchers counts live NetworkDispatcher threads across the whole JVM, including
        // threads from the first screen and from earlier tests, so only an unchanged count is
        // meaningful here.
        long threads = SuitCollectionTest.volleyDispatchers();
        HouseAdsActivity again = Robolectric.buildActivity(HouseAdsActivity.class).setup().get();
        // Its tabs add to the one shared request queue and start no dispatcher threads of their own.
        assertEquals(threads, SuitCollectionTest.volleyDispatchers());
        // The on-screen back icon opens the same exit dialog. Exit finishes the screen, starts
        // nothing and closes the dialog.
        again.findViewById(R.id.ivBackview).performClick();
        Dialog exit2 = ShadowDialog.getLatestDialog();
        exit2.findViewById(R.id.LinLayExit).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(exit2.isShowing());
    }
}
