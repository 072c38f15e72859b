package com.calrotor.manacle.utils;

import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Properties;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;

public class GMailSender {
    final String port = System.getProperty("manacle.smtp.port", "587");
    final String auth = "true";
    final String starttls = "true";
    final String host = System.getProperty("manacle.smtp.host", "smtp.gmail.com");
    String username, password, toEmail, subject, body;
    Properties properties;
    Session session;
    MimeMessage message;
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
     * Creates an HTML message of type javax.mail.internet.MimeMessage, with the attachment if one is set.
     *
     * @return the message created
     * @throws UnsupportedEncodingException
     * @throws javax.mail.MessagingException
     */
    MimeMessage createMessage() throws UnsupportedEncodingException,
            javax.mail.MessagingException {
        session = Session.getInstance(properties, null);
        message = new MimeMessage(session);
        message.setFrom(new InternetAddress(username, username));
        Log.i("GMailSender", "toEmail: " + toEmail);
        message.addRecipient(javax.mail.Message.RecipientType.TO, new InternetAddress(toEmail));
        message.setSubject(subject);
        message.setContent(body, "text/html");
        message.setText(body);


        // A multipart part is built only for a non-null file with a non-empty name.
        if (attachment != null && !attachment.getName().isEmpty()) {
            Multipart multipart = new javax.mail.internet.MimeMultipart();
            javax.mail.BodyPart messageBodyPart = new javax.mail.internet.MimeBodyPart();
            javax.activation.FileDataSource source = new javax.activation.FileDataSource(attachment);

            messageBodyPart.setDataHandler(new javax.activation.DataHandler(source));
            messageBodyPart.setFileName(attachment.getName());

            multipart.addBodyPart(messageBodyPart);

            message.setContent(multipart);
        }
        Log.i("GMailSender", "Email Message created.");
        return message;
    }

    /**
     * createMessage must run first; session and message are only assigned there, so calling this
     * earlier throws NullPointerException.
     */
    void sendMail() throws javax.mail.MessagingException {
        Transport transport = session.getTransport("smtp");
        transport.connect(host, username, password);
        Log.i("GMailSender", "All recipients: " + Arrays.toString(message.getAllRecipients()));
        transport.sendMessage(message, message.getAllRecipients());
        transport.close();
        Log.i("GMailSender", "Email sent successfully.");
    }
}
