/*
 * Starts the game through Jobs.startGame and checks that init left the SDK's parts in place: the
 * ckey from Jobs, the login net layer, the pay model and the database manager. The customer info
 * arrives over the network after init, so it is polled for.
 */
package com.zalvenex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.rentadex.TPSIN.Jobs;
import com.zalvenex.sdk.db.DBDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: RobustApi.init sets up the app state, the net layer and config, and fetches the customer info. */
@RunWith(RobolectricTestRunner.class)
public class InitJobTest {

    @Test
    public void initFetchesAndKeepsCustomerInfo() {
        Jobs.startGame();
        RobustAppState state = RobustAppState.getInstance();
        assertEquals(Jobs.CKEY, state.getCkey());
        assertNotNull(state.getNetDataManager().getLoginNet());
        assertNotNull(state.getRoubstModel().getPayModel());
        assertNotNull(DBDataManager.getInstance());
        Jobs.waitUntil("customer info", () -> !android.text.TextUtils.isEmpty(
                state.getConfig().getCustomInfo().getCustomer_service()));
    }
}
