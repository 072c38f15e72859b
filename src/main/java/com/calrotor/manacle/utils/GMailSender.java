package com.calrotor.manacle.utils;

import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Properties;

import javax.b.b.e_2;
import javax.b.b.j;
import javax.b.k;
import javax.b.q;
import javax.b.s;

public class GMailSender {
    final String port = "587";
    final String auth = "true";
    final String starttls = "true";
    final String host = "smtp.gmail.com";
    String username, password, toEmail, subject, body;
    Properties properties;
    q session;
    j message;
    private File attachment;

    GMailSender(String username, String password, String toEmail, String subject
            , String body, File attachment) {

        this.username = username;
        this.password = password;
        this.toEmail = toEmail;
        this.subject = subject;
        this.body = body;
        this.attachment = attachment;

        // These puts change the process-wide system properties, so every instance and any other
        // reader of them sees the same port and flags.
        properties = System.getProperties();
        properties.put("mail.smtp.port", port);
        properties.put("mail.smtp.auth", auth);
        properties.put("mail.smtp.starttls.enable", starttls);
        Log.i("GMailSender", "Mail server properties set.");
    }


    /**
     * Creates an HTML message of type javax.b.b.j, with the attachment if one is set.
     *
     * @return the message created
     * @throws UnsupportedEncodingException
     * @throws javax.b.j
     */
    j createMessage() throws UnsupportedEncodingException,
            javax.b.j {
        session = q.a(properties, null);
        message = new j(session);
        message.a(new e_2(username, username));
        Log.i("GMailSender", "toEmail: " + toEmail);
        message.a(javax.b.i.a_2.a, new e_2(toEmail));
        message.c(subject);
        message.a((Object) body, "text/html");
        message.d(body);


        // A multipart part is built only for a non-null file with a non-empty name.
        if (attachment != null && !attachment.getName().isEmpty()) {
            k multipart = new javax.b.b.k();
            javax.b.d_2 messageBodyPart = new javax.b.b.i();
            javax.a.f_2 source = new javax.a.f_2(attachment);

            messageBodyPart.a(new javax.a.d_2(source));
            messageBodyPart.a(attachment.getName());

            multipart.a(messageBodyPart);

            message.a(multipart);
        }
        Log.i("GMailSender", "Email Message created.");
        return message;
    }

    /**
     * createMessage must run first; session and message are only assigned there, so calling this
     * earlier throws NullPointerException.
     */
    void sendMail() throws javax.b.j {
        s transport = session.b("smtp");
        transport.a(host, username, password);
        Log.i("GMailSender", "All recipients: " + Arrays.toString(message.a()));
        transport.a(message, message.a());
        transport.b();
        Log.i("GMailSender", "Email sent successfully.");
    }
}
