/**
 * Part of the stand-in backend server (see StubServer): writes the small media file that
 * /vod/media serves in place of the video service's stream. It is a real one-second MP4 (ftyp,
 * moov, mdat) with one 16x16 H.264 baseline frame coded as a single I_PCM macroblock.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class MiniMp4 {
    private MiniMp4() {
    }

    /** Bit writer for the H.264 parameter sets and slice (u(n), ue(v), se(v)). */
    private static final class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int cur, n;

        Bits(int nalHeader) {
            u(8, nalHeader);
        }

        void bit(int b) {
            cur = (cur << 1) | b;
            if (++n == 8) {
                out.write(cur);
                cur = 0;
                n = 0;
            }
        }

        Bits u(int bits, long v) {
            for (int i = bits - 1; i >= 0; i--) bit((int) (v >> i) & 1);
            return this;
        }

        Bits ue(int v) {
            int len = 32 - Integer.numberOfLeadingZeros(v + 1);
            return u(len - 1, 0).u(len, v + 1);
        }

        Bits se(int v) {
            return ue(v <= 0 ? -2 * v : 2 * v - 1);
        }

        Bits align() {
            while (n != 0) bit(0);
            return this;
        }

        /** rbsp trailing bits, then emulation prevention (00 00 0x -> 00 00 03 0x). */
        byte[] nal() {
            bit(1);
            align();
            ByteArrayOutputStream nal = new ByteArrayOutputStream();
            int zeros = 0;
            for (byte b : out.toByteArray()) {
                if (zeros >= 2 && (b & 0xff) <= 3) {
                    nal.write(3);
                    zeros = 0;
                }
                nal.write(b);
                zeros = b == 0 ? zeros + 1 : 0;
            }
            return nal.toByteArray();
        }
    }

    static byte[] create() {
        byte[] sps = new Bits(0x67).u(8, 66).u(8, 0xC0).u(8, 10).ue(0) // baseline, level 1.0, sps 0
                .ue(0).ue(2).ue(1).u(1, 0)     // log2_max_frame_num 4, poc type 2, 1 ref frame
                .ue(0).ue(0).u(1, 1).u(1, 1)   // 1x1 macroblocks, frame_mbs_only, direct_8x8
                .u(1, 0).u(1, 0).nal();        // no cropping, no VUI
        byte[] pps = new Bits(0x68).ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0)
                .u(1, 0).u(2, 0).se(0).se(0).se(0).u(1, 1).u(1, 0).u(1, 0).nal();
        Bits slice = new Bits(0x65).ue(0).ue(7).ue(0).u(4, 0).ue(0) // IDR, I slice, frame_num 0
                .u(1, 0).u(1, 0).se(0).ue(1)                         // ref marking, qp delta, no deblocking
                .ue(25).align();                                     // mb_type I_PCM
        for (int i = 0; i < 256; i++) slice.u(8, 0x40 + (i & 0x7f)); // luma ramp
        for (int i = 0; i < 128; i++) slice.u(8, i < 64 ? 0x60 : 0xA0); // Cb, Cr
        byte[] idr = slice.nal();

        byte[] sample = cat(int32(idr.length), idr);
        byte[] ftyp = box("ftyp", ascii("isom"), int32(512), ascii("isomiso2avc1mp41"));
        byte[] moov = moov(sps, pps, sample.length, 0);
        moov = moov(sps, pps, sample.length, ftyp.length + moov.length + 8);
        return cat(ftyp, moov, box("mdat", sample));
    }

    private static byte[] moov(byte[] sps, byte[] pps, int sampleSize, int offset) {
        byte[] matrix = cat(int32(0x10000), int32(0), int32(0), int32(0), int32(0x10000), int32(0), int32(0), int32(0), int32(0x40000000));
        byte[] mvhd = full("mvhd", 0, int32(0), int32(0), int32(1000), int32(1000), int32(0x10000), int16(0x100),
                new byte[10], matrix, new byte[24], int32(2));
        byte[] tkhd = full("tkhd", 3, int32(0), int32(0), int32(1), int32(0), int32(1000), new byte[8], int16(0), int16(0),
                int16(0), int16(0), matrix, int32(16 << 16), int32(16 << 16));
        byte[] mdhd = full("mdhd", 0, int32(0), int32(0), int32(1000), int32(1000), int16(0x55C4), int16(0));
        byte[] hdlr = full("hdlr", 0, int32(0), ascii("vide"), new byte[12], ascii("VideoHandler\0"));
        byte[] avcC = box("avcC", new byte[]{1, 66, (byte) 0xC0, 10, (byte) 0xFF, (byte) 0xE1}, int16(sps.length), sps,
                new byte[]{1}, int16(pps.length), pps);
        byte[] avc1 = box("avc1", new byte[6], int16(1), new byte[16], int16(16), int16(16), int32(0x480000), int32(0x480000),
                int32(0), int16(1), new byte[32], int16(0x18), int16(0xFFFF), avcC);
        byte[] stbl = box("stbl", full("stsd", 0, int32(1), avc1), full("stts", 0, int32(1), int32(1), int32(1000)),
                full("stsc", 0, int32(1), int32(1), int32(1), int32(1)), full("stsz", 0, int32(0), int32(1), int32(sampleSize)),
                full("stco", 0, int32(1), int32(offset)));
        byte[] minf = box("minf", full("vmhd", 1, new byte[8]), box("dinf", full("dref", 0, int32(1), full("url ", 1))), stbl);
        return box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, minf)));
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = cat(parts);
        return cat(int32(body.length + 8), ascii(type), body);
    }

    private static byte[] full(String type, int flags, byte[]... parts) {
        return box(type, cat(int32(flags), cat(parts)));
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] int16(int v) {
        return new byte[]{(byte) (v >>> 8), (byte) v};
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (byte[] p : parts) out.write(p);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
