package com.calrotor.manacle.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/**
 * Mails a report PDF in the background through GMailSender. execute takes, in order: the sender's
 * address, its password, the recipient, the subject and the body.
 */
public class EmailSendTask extends AsyncTask<String, Void, Boolean> {

    private final Context context;
    private final File attachment;

    public EmailSendTask(Context context, File attachment) {
        this.context = context;
        this.attachment = attachment;
    }

    @Override
    protected void onPreExecute() {
        Toast.makeText(context, "Sending email...", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            GMailSender sender = new GMailSender(params[0], params[1], params[2], params[3], params[4], attachment);
            sender.createMessage();
            sender.sendMail();
            return true;
        } catch (Exception e) {
            Log.e("EmailSendTask", "Email not sent", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        Toast.makeText(context, sent ? "Email sent successfully !" : "Email could not be sent !",
                Toast.LENGTH_LONG).show();
    }
}
