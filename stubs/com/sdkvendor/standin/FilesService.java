/*
 * Part of the server stand-in: plays the file host of the URLs the stand-in hands out itself, the
 * payment method icons (small PNGs drawn here, one colour per method) and the avatars users
 * uploaded to the passport.
 */
package com.sdkvendor.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class FilesService {
    static final String ICONS = "/icons/";
    static final String AVATARS = "/avatars/";
    static final int ICON_SIZE = 48;

    private final Store store;

    FilesService(Store store) {
        this.store = store;
    }

    static String iconUrl(String paymentId) {
        return "http://" + StandInServer.FILES_HOST + ICONS + paymentId + ".png";
    }

    static String avatarUrl(String name) {
        return "http://" + StandInServer.FILES_HOST + AVATARS + name;
    }

    Reply handle(Request request) {
        if (request.path.startsWith(ICONS) && request.path.endsWith(".png")) {
            String id = request.path.substring(ICONS.length(), request.path.length() - ".png".length());
            for (Object[] payment : PayService.PAYMENTS) {
                if (payment[0].equals(id)) {
                    return Reply.bytes("image/png", solidPng(ICON_SIZE, ICON_SIZE, (Integer) payment[3]));
                }
            }
        }
        if (request.path.startsWith(AVATARS)) {
            String name = request.path.substring(AVATARS.length());
            byte[] image = store.avatars.get(name);
            if (image != null) {
                return Reply.bytes(name.endsWith(".png") ? "image/png" : "image/jpeg", image);
            }
        }
        return Reply.notFound(request.host + request.path);
    }

    /**
     * A PNG of one colour (RGB, 8 bits a channel, no alpha).
     */
    static byte[] solidPng(int width, int height, int rgb) {
        byte[] raw = new byte[height * (1 + width * 3)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            zipped.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", zipped.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
