// Stand-in for the app's API servers (the *.example hosts): see StubServer and the README.
package com.ss.android.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in server: the image hosts. Every image is a plain one-colour PNG made at run time, of the
 * size its URL names ("...~640x360.png", else 200x200), in a colour chosen by its path.
 */
final class ImageApi implements StubServer.Area {
    private static final Pattern SIZE = Pattern.compile("~(\\d+)x(\\d+)");
    private static final int[] COLOURS = {0x8FA9C4, 0xC49A8F, 0x9FC48F, 0xC4B98F, 0xA88FC4, 0x8FC4BC, 0xB0B0B0};

    @Override
    public void register(StubServer server) {
        StubServer.Route image = this::image;
        server.host("img.example", image);
        server.host("images.example", image);
        server.prefix("/img/", image);
    }

    private void image(Call call) throws IOException {
        int w = 200;
        int h = 200;
        Matcher m = SIZE.matcher(call.path);
        String name = call.path;
        if (m.find()) {
            w = Math.min(1024, Math.max(1, Integer.parseInt(m.group(1))));
            h = Math.min(1024, Math.max(1, Integer.parseInt(m.group(2))));
            name = call.path.substring(0, m.start());
        }
        call.setHeader("Cache-Control", "max-age=86400");
        call.send(200, "image/png", png(w, h, COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)]));
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(header);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[] {8, 2, 0, 0, 0});
        chunk(data, "IHDR", header.toByteArray());
        chunk(data, "IDAT", pixels.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(body.length);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }
}
