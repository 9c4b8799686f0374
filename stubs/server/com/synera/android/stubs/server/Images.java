/*
 * Stand-in for the shop's backend: the image host. Every /images/<name>.png is a plain
 * placeholder, one solid colour picked from the name, written as a PNG by hand (no AWT).
 */
package com.synera.android.stubs.server;

import com.synera.android.stubs.server.ShopServer.Reply;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Images {

    private static final int WIDTH = 60;
    private static final int HEIGHT = 80;

    private Images() {
    }

    static Reply png(String fileName) {
        if (fileName == null || !fileName.endsWith(".png"))
            return null;
        int hash = fileName.hashCode();
        // Mid-range channels so every placeholder is a readable, distinct colour.
        int red = 64 + (hash & 0x7f);
        int green = 64 + ((hash >> 8) & 0x7f);
        int blue = 64 + ((hash >> 16) & 0x7f);
        try {
            return new Reply(200, solid(red, green, blue), "image/png").header("Cache-Control", "max-age=3600");
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] solid(int red, int green, int blue) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < HEIGHT; y++) {
            raw.write(0);
            for (int x = 0; x < WIDTH; x++) {
                raw.write(red);
                raw.write(green);
                raw.write(blue);
            }
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(packed);
        deflater.write(raw.toByteArray());
        deflater.close();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerData = new DataOutputStream(header);
        headerData.writeInt(WIDTH);
        headerData.writeInt(HEIGHT);
        headerData.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream stream = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        stream.writeInt(data.length);
        stream.write(typeBytes);
        stream.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        stream.writeInt((int) crc.getValue());
    }
}
