package com.bradanix.jisaiclothesforfortis.utils;

import android.content.Context;

import com.bradanix.jisaiclothesforfortis.data.Datas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Splits a firmware file from the assets into the packets UpMCUActivity writes one by one:
 * [0x3B, i % 128, up to 16 data bytes, checksum, 0x0A], at most 20 bytes each (one BLE write).
 * The checksum is the low byte of the sum of the bytes before it; the suit acknowledges packet i
 * with (byte)(i % 128).
 */
public class GetFileDates {
    private static final int DATA_SIZE = 16;

    public ArrayList<byte[]> sendfile(String fileName, Context context) {
        ArrayList<byte[]> packets = new ArrayList<>();
        byte[] file;
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            file = out.toByteArray();
        } catch (IOException e) {
            // A missing or unreadable asset gives an empty list, not an exception.
            e.printStackTrace();
            return packets;
        }
        // Ceiling division. A 40-byte file gives 16, 16 and 8 data bytes, in packets 20, 20 and 12
        // long. An empty file gives no packets.
        for (int i = 0; i * DATA_SIZE < file.length; i++) {
            int start = i * DATA_SIZE;
            int count = Math.min(DATA_SIZE, file.length - start);
            byte[] packet = new byte[count + 4];
            packet[0] = Datas.headByte;
            // Wraps after 127 so the index stays positive in a signed byte; packet 130 carries 2.
            packet[1] = (byte) (i % 128);
            System.arraycopy(file, start, packet, 2, count);
            int sum = 0;
            // Sums signed bytes. The low byte matches an unsigned sum, so (byte) sum gives the
            // same checksum.
            for (int j = 0; j < count + 2; j++) {
                sum = sum + packet[j];
            }
            packet[count + 2] = (byte) sum;
            packet[count + 3] = Datas.endByte;
            packets.add(packet);
        }
        return packets;
    }
}
