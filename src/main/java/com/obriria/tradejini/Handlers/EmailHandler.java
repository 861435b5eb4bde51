package com.obriria.tradejini.Handlers;

import org.Logit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Mails a text without user interaction over plain SMTP, on its own thread, so it may be called
 * from the UI thread. The mail goes to the host of the recipient's domain unless SMTP_HOST is set.
 * A failure is only logged.
 */
public class EmailHandler {
    public static String SMTP_HOST = null;
    public static int SMTP_PORT = 25;

    public void sendMail(final String to, final String subject, final String body) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String host = SMTP_HOST != null ? SMTP_HOST : to.substring(to.indexOf('@') + 1);
                try (Socket socket = new Socket(host, SMTP_PORT)) {
                    socket.setSoTimeout(30000);
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                    expect(in, 220);
                    command(out, in, "HELO localhost", 250);
                    command(out, in, "MAIL FROM:<>", 250);
                    command(out, in, "RCPT TO:<" + to + ">", 250);
                    command(out, in, "DATA", 354);
                    // Lines starting with "." are doubled so the body cannot end the message early.
                    String text = body.replace("\r\n", "\n").replace("\n", "\r\n").replace("\r\n.", "\r\n..");
                    command(out, in, "To: " + to + "\r\nSubject: " + subject + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
                            + (text.startsWith(".") ? "." : "") + text + "\r\n.", 250);
                    command(out, in, "QUIT", 221);
                } catch (IOException e) {
                    Logit.e("EmailHandler", "mail not sent: " + e.getMessage());
                }
            }
        }).start();
    }

    private static void command(Writer out, BufferedReader in, String line, int code) throws IOException {
        out.write(line + "\r\n");
        out.flush();
        expect(in, code);
    }

    /** Reads one reply, all its "nnn-" lines included, and fails unless its code is the one expected. */
    private static void expect(BufferedReader in, int code) throws IOException {
        String line;
        do {
            line = in.readLine();
            if (line == null) throw new IOException("connection closed");
        } while (line.length() > 3 && line.charAt(3) == '-');
        if (!line.startsWith(String.valueOf(code))) throw new IOException(line);
    }
}
