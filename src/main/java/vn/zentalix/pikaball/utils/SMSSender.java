/*
 * Sends an SMS activation message from a background thread and reports the outcome to a listener
 * through two event codes. sendSMS copies the text, number and listener into a new sender and
 * starts it. run then registers broadcast receivers for the sent and delivered reports and hands
 * the message to SmsManager. The listener gets SMS_EVENT_ERROR if sending throws, and later
 * SMS_EVENT_SUCCESS or SMS_EVENT_ERROR from the sent-report receiver. The other two send methods
 * call SmsManager directly, with no callbacks.
 */
package vn.zentalix.pikaball.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;

import vn.zentalix.pikaball.framework.xActivity;
import vn.zentalix.pikaball.framework.xIEventListener;

public class SMSSender extends Thread {
    /**
     * Distinct codes that the listener compares against the event id to tell failure from success.
     */
    public static final int SMS_EVENT_ERROR = 5557;
    public static final int SMS_EVENT_SUCCESS = 5556;
    String mSyntax;
    String mNumber;
    xIEventListener mListener;
    public String mErrorString;

    /**
     * Returns at once; the send happens on the new thread, so the caller learns the result only
     * through aListener.
     */
    public static void sendSMS(xIEventListener aListener, String aSyntax, String aNumber, int aType) {

        SMSSender sender = new SMSSender();

        sender.mSyntax = aSyntax;
        sender.mNumber = aNumber;
        sender.mListener = aListener;

        Log.d("SMS", "sendSMS");

        sender.start();
    }

    void _sendSMS(String aSyntax, String aNumber) throws Throwable {
        // Rejects null, empty or whitespace-only numbers before SmsManager is touched.
        if (aNumber == null || "".equals(aNumber.trim()))
            throw new IllegalArgumentException("Phone number is invalid");
        SmsManager sm = SmsManager.getDefault();

        sm.sendTextMessage(aNumber, null, aSyntax, null, null);
    }

    public static void sendBinaryMessage(byte[] data, String aNumber, int aType) throws Throwable {
        if (aNumber == null || "".equals(aNumber.trim()))
            throw new IllegalArgumentException("Phone number is invalid");
        SmsManager sm = SmsManager.getDefault();

        // aType becomes the destination port; the short cast keeps only the low 16 bits, so 70000
        // becomes port 4464.
        sm.sendDataMessage(aNumber, null, (short) aType, data, null, null);
    }

    /**
     * Errors thrown while sending are reported on the UI thread, as the broadcast results are, with
     * the sender as source. Success only comes later from the broadcast receiver.
     */
    public void run() {
        // Throwable is caught so that any failure, including runtime exceptions from registering
        // receivers, becomes an error event rather than ending the thread without notice.
        try {
            Log.d("SMS", "mSyntax=" + mSyntax);
            _sendSMS_new(mSyntax, mNumber);
        } catch (Throwable e) {

            e.printStackTrace();
            Log.d("SMS", "SMS_EVENT_ERROR");
            // The listener is called on the UI thread because this code runs on the sender's
            // worker thread.
            xActivity.getInstance().runOnUiThread(new Runnable() {
                public void run() {
                    mListener.onEvent(SMSSender.this, SMS_EVENT_ERROR, 0, null);
                }
            });
            return;
        }
    }

    private void _sendSMS_new(String syntax, String number) {
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        // Both pending intents use request code 0 and differ only in their action, so each
        // broadcast reaches only the receiver whose filter names that action.
        PendingIntent sentPI = PendingIntent.getBroadcast(xActivity.getInstance(), 0,
                new Intent(SENT), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(xActivity.getInstance(), 0,
                new Intent(DELIVERED), 0);

        //---when the SMS has been sent---
        xActivity.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        // Here the event source is the receiver, not the SMSSender, unlike the
                        // error path in run; each receiver unregisters itself after its first
                        // report, so one send yields one event.
                        mListener.onEvent(this, SMS_EVENT_SUCCESS, 0, null);
                        xActivity.getInstance().unregisterReceiver(this);
                        break;

                    default:
                        mListener.onEvent(this, SMS_EVENT_ERROR, 0, null);
                        xActivity.getInstance().unregisterReceiver(this);
                        break;
                }
            }
        }, new IntentFilter(SENT));

        //---when the SMS has been delivered---
        xActivity.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
                // The delivery result is ignored; this receiver only unregisters itself.
                xActivity.getInstance().unregisterReceiver(this);
            }
        }, new IntentFilter(DELIVERED));

        Log.d("SMS", "Send sms");
        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(number, null, syntax, sentPI, deliveredPI);
    }
}
