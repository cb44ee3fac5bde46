package com.qualanor.dydbeunlike.notifications;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class IFirebaseInstanceIdService extends FirebaseInstanceIdService {
    private static final String TAG = IFirebaseInstanceIdService.class.getSimpleName();

    // Called when we detect that a new token has been generated for this app/device
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token
        String fcmToken = FirebaseInstanceId.getInstance().getToken();

        // The token is passed on every refresh, and sendTokenToServer does nothing with it.
        sendTokenToServer(fcmToken);
    }

    private void sendTokenToServer(String fcmToken) {
    }
}
