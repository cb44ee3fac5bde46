/*
 * Robolectric tests that follow a push message from arrival to the screen it opens. A message
 * intent is fed to the messaging service, and the posted notification is read back through the
 * shadow NotificationManager along with the tap intent it holds. Screen tests skip the service and
 * start MainActivity with a tap-style intent to check the fragment, dialog and detail activity
 * that follow. The receive-notifications flag lives in LocalProvider and is shared by the Settings
 * screen, the drawer entry and the service's filter.
 */
package com.qualanor.dydbeunlike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.qualanor.dydbeunlike.activitys.CongressInside;
import com.qualanor.dydbeunlike.activitys.GeneralInside;
import com.qualanor.dydbeunlike.fragments.GeneralFragment;
import com.qualanor.dydbeunlike.fragments.WorkshopsFragment;
import com.qualanor.dydbeunlike.notifications.IFirebaseInstanceIdService;
import com.qualanor.dydbeunlike.notifications.IFirebaseMessagingService;
import com.qualanor.dydbeunlike.notifications.Notification;
import com.qualanor.dydbeunlike.objects.Congresses;
import com.qualanor.dydbeunlike.objects.GeneralItem;
import com.qualanor.dydbeunlike.useful.LocalProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Date;

/**
 * The es-rES qualifier gives a Spanish device locale. Under it, messages tagged ES are posted and
 * messages tagged FR are dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es-rES")
public class NotificationTest extends AppTestSupport {

    /**
     * Sets both the gcm.notification.* extras and the plain title/body extras to the same text, so
     * the title and body assertions hold whichever pair the service reads.
     */
    private static Intent message(String targetType, String targetId, String description, String language) {
        return new Intent(RuntimeEnvironment.getApplication(), IFirebaseMessagingService.class)
                .putExtra("gcm.notification.title", "Aviso").putExtra("gcm.notification.body", "Cuerpo")
                .putExtra("title", "Aviso").putExtra("body", "Cuerpo").putExtra("description", description)
                .putExtra("target_type", targetType).putExtra("target_id", targetId).putExtra("language", language);
    }

    /**
     * Taken from the application context so that shadowOf can list every notification the service
     * posted.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * create() followed by startCommand(0, 1) runs the service's start path with this intent,
     * using flags 0 and start id 1, as a system delivery would.
     */
    private static void deliver(Intent message) {
        Robolectric.buildService(IFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void settingIsStoredAndSharedByBothScreens() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        CheckBox box = (CheckBox) settings.findViewById(R.id.recibirNotificaciones);
        // A fresh install starts with notifications enabled.
        assertTrue(box.isChecked());
        box.performClick();
        // One click both unchecks the box and writes false to storage.
        assertFalse(LocalProvider.recibirNotificaciones(settings));

        MainActivity main = startMain();
        // Drawer position 9 opens the settings fragment. Executing the pending transactions makes
        // its view exist before the lookup.
        main.navigationFragment.itemClick(null, 9);
        main.getSupportFragmentManager().executePendingTransactions();
        // The search is limited to the fragment container, so it finds the fragment's checkbox.
        CheckBox inDrawer = (CheckBox) main.findViewById(R.id.fragmentContainer).findViewById(R.id.recibirNotificaciones);
        // The drawer copy reads the value the Settings screen stored.
        assertFalse(inDrawer.isChecked());
        inDrawer.performClick();
        assertTrue(LocalProvider.recibirNotificaciones(main));
    }

    @Test
    public void messagePostsNotificationThatOpensMain() {
        MainActivity main = startMain();
        // Checked before any message is delivered: the first log under this tag must mention
        // android.
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg.contains("android"));

        deliver(message("workshops", "101", "", "ES"));
        android.app.Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Aviso", shadowOf(posted).getContentTitle().toString());
        assertEquals("Cuerpo", shadowOf(posted).getContentText().toString());
        // The saved intent is what a tap would start. The message's target fields come back under
        // notification_-prefixed keys.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("101", tap.getStringExtra("notification_target_id"));
        assertEquals("workshops", tap.getStringExtra("notification_target_type"));

        // A second message, the first still untapped: its notification opens its own target.
        deliver(message("artistas", "12", "", "ES"));
        // get(0) must now hold the second message's tap intent, with its own type and id, not the
        // first message's.
        posted = shadowOf(notifications()).getAllNotifications().get(0);
        tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("artistas", tap.getStringExtra("notification_target_type"));
        assertEquals("12", tap.getStringExtra("notification_target_id"));
    }

    @Test
    public void messageIsDroppedWhenDisabledOrInAnotherLanguage() {
        // The language does not match, so nothing is posted even though notifications are enabled.
        deliver(message("general", "0", "x", "FR"));
        assertEquals(0, shadowOf(notifications()).size());
        LocalProvider.recibirNotificaciones(RuntimeEnvironment.getApplication(), false);
        // With the flag off, even a matching language is dropped.
        deliver(message("general", "0", "x", "ES"));
        assertEquals(0, shadowOf(notifications()).size());
        LocalProvider.recibirNotificaciones(RuntimeEnvironment.getApplication(), true);
        // An empty language tag passes the filter. A count of 1 shows that only this message was
        // posted.
        deliver(message("general", "0", "x", ""));
        assertEquals(1, shadowOf(notifications()).size());
    }

    /**
     * Builds the intent a tap would start, using the same notification_ keys the posted
     * notification carries, so screen tests do not need the service.
     */
    private static Intent opened(String type, String id, String description) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("notification_target_type", type).putExtra("notification_target_id", id)
                .putExtra("notification_title", "Aviso").putExtra("notification_body", "Cuerpo")
                .putExtra("notification_description", description);
    }

    @Test
    public void generalMessageShowsItsDescription() {
        MainActivity main = startMain(opened("general", "0", "Todo listo"));
        assertEquals("Todo listo", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        // Once handled, MainActivity clears its pending notification.
        assertNull(main.getNotification());
    }

    @Test
    public void artistAndVenueMessagesOpenTheirScreenAndTarget() {
        opensGeneralTarget("artistas", 12);
        opensGeneralTarget("ubicaciones", 22);
        opensGeneralTarget("ubicaciones", 22); // venues now from the cache
    }

    private void opensGeneralTarget(String type, int id) {
        // fragmentStack is static and survives between activities, so it is cleared so each call
        // starts from an empty stack.
        MainActivity.fragmentStack.clear();
        MainActivity main = startMain(opened(type, String.valueOf(id), "Este sábado"));
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof GeneralFragment);
        // The target is loaded in the background. The pending notification becomes null once it
        // has been handled.
        waitFor(() -> main.getNotification() == null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Este sábado", shadowOf(dialog).getMessage().toString());
        // The positive button moves on from the description to the target's detail screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GeneralInside.class.getName(), detail.getComponent().getClassName());
        // The detail gets the item under "general", and its id must equal the one in the
        // notification.
        assertEquals(id, (int) ((GeneralItem) detail.getSerializableExtra("general")).getId_item());
    }

    @Test
    public void workshopMessageOpensTheTargetWorkshopOnTheThirdDay() throws Exception {
        // Preloads cached workshop data covering three days, so that id 208 is found without the
        // network.
        WorkshopsTest.cacheThreeDays();
        MainActivity main = startMain(opened("workshops", "208", ""));
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof WorkshopsFragment);
        // The workshop detail is started asynchronously after the list loads.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CongressInside.class.getName(), detail.getComponent().getClassName());
        assertEquals(208, (int) ((Congresses) detail.getSerializableExtra("item")).getId());
        assertNull(main.getNotification());
    }

    @Test
    public void notificationTargetChecks() {
        // The type text is given in capitals, and the description is whitespace only.
        Notification n = new Notification(3, "Ubicaciones", "t", "b", "  ", new Date());
        assertTrue(n.isUbicaciones());
        assertFalse(n.isGeneral() || n.isArtistas() || n.isWorkshops());
        // A description of only spaces counts as none.
        assertFalse(n.hasDescription());
        n.setDescription("d");
        assertTrue(n.hasDescription());
    }

    @Test
    public void tokenRefreshReadsTheToken() {
        Robolectric.buildService(IFirebaseInstanceIdService.class).create().startCommand(0, 1);
        // After the refresh service runs, the instance-id token must be non-empty.
        assertTrue(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken().length() > 0);
    }
}
