// Build tool: swaps resource TYPE ids of package 0x7f after aapt1 linked (aapt1 insists on attr at type 01).
// Usage: java tools/ResIdRemap.java 01=04,04=01 in.apk out.apk R.txt [R.java ...]
// Rewrites resources.arsc (type chunks, type names, references, bag parents and keys), every compiled XML
// (resource map, typed attribute and CDATA values), and the 0x7fTTxxxx literals of R.txt and the R.java files.
import java.io.*;
import java.nio.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class ResIdRemap {
    /**
     * Maps each old type id to its new one; main starts it as the identity, so "01=04,04=01"
     * changes only map[1] to 4 and map[4] to 1.
     */
    static final int[] map = new int[256];

    public static void main(String[] a) throws Exception {
        if (a.length < 4) throw new IllegalArgumentException("usage: ResIdRemap 01=04,04=01 in.apk out.apk R.txt [R.java...]");
        for (int i = 0; i < 256; i++) map[i] = i;
        for (String p : a[0].split(",")) {
            String[] kv = p.split("=");
            // Both sides are parsed as hex, and a pair without "=" throws.
            map[Integer.parseInt(kv[0], 16)] = Integer.parseInt(kv[1], 16);
        }
        // The new APK is built in memory and written only after the input zip is closed, so
        // out.apk may name the same file as in.apk.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipFile in = new ZipFile(a[1]); ZipOutputStream out = new ZipOutputStream(buf)) {
            for (ZipEntry e : Collections.list(in.entries())) {
                byte[] d = in.getInputStream(e).readAllBytes();
                if (e.getName().equals("resources.arsc")) d = arsc(d);
                else if (e.getName().endsWith(".xml") && d.length > 8 && u16(d, 0) == 0x0003 && u16(d, 2) == 8) d = xml(d);
                ZipEntry n = new ZipEntry(e.getName());
                n.setTime(e.getTime());
                // ZipOutputStream requires the size, compressed size and CRC of a STORED entry
                // before putNextEntry. resources.arsc is always stored uncompressed, and every
                // other entry keeps STORED if it had it or takes the default compression.
                if (e.getMethod() == ZipEntry.STORED || e.getName().equals("resources.arsc")) {
                    CRC32 crc = new CRC32();
                    crc.update(d);
                    n.setMethod(ZipEntry.STORED);
                    n.setSize(d.length);
                    n.setCompressedSize(d.length);
                    n.setCrc(crc.getValue());
                }
                out.putNextEntry(n);
                out.write(d);
                out.closeEntry();
            }
        }
        Files.write(Paths.get(a[2]), buf.toByteArray());
        for (int i = 3; i < a.length; i++) text(Paths.get(a[i]));
    }

    static int u16(byte[] d, int p) { return (d[p] & 0xff) | (d[p + 1] & 0xff) << 8; }

    static int fix(int id) {
        if (id >>> 24 != 0x7f) return id;
        // Only ids of package 0x7f are changed. For example, with 01=04, 0x7f010005 becomes
        // 0x7f040005, while 0x01010000 is returned as it is.
        return (id & 0xff00ffff) | map[(id >> 16) & 0xff] << 16;
    }

    static void fixRef(ByteBuffer b, int p) { b.putInt(p, fix(b.getInt(p))); }

    // Res_value: size(2) res0(1) dataType(1) data(4); reference, attribute and their dynamic forms hold ids
    static void fixValue(ByteBuffer b, int p) {
        int t = b.get(p + 3) & 0xff;
        // Only these four data types hold resource ids; for every other type the data word is left
        // alone.
        if (t == 0x01 || t == 0x02 || t == 0x07 || t == 0x08) fixRef(b, p + 4);
    }

    static byte[] arsc(byte[] d) {
        ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
        // Walks the top-level chunks after the table header, stepping by each chunk's size at
        // offset 4.
        for (int pos = b.getShort(2) & 0xffff; pos < d.length; pos += b.getInt(pos + 4)) {
            if ((b.getShort(pos) & 0xffff) == 0x0200 && b.getInt(pos + 8) == 0x7f) pkg(b, d, pos);
        }
        return d;
    }

    static void pkg(ByteBuffer b, byte[] d, int pkg) {
        int end = pkg + b.getInt(pkg + 4), start = pkg + (b.getShort(pkg + 2) & 0xffff);
        // type names: string N-1 names type N, so move each type's name along with its id
        int sp = pkg + b.getInt(pkg + 268), count = b.getInt(sp + 8), offs = sp + (b.getShort(sp + 2) & 0xffff);
        int[] old = new int[count];
        for (int i = 0; i < count; i++) old[i] = b.getInt(offs + 4 * i);
        for (int t = 1; t <= count; t++) {
            // Every type id from 1 to count must still map into the pool, including ids left as
            // themselves.
            if (map[t] < 1 || map[t] > count) throw new IllegalStateException("type " + map[t] + " not in type string pool");
            b.putInt(offs + 4 * (map[t] - 1), old[t - 1]);
        }
        // Once offsets are moved, the pool no longer claims to be sorted.
        b.putInt(sp + 16, b.getInt(sp + 16) & ~1); // SORTED_FLAG
        // patch the chunks, then lay each typeSpec with its types out in ascending type id
        ByteArrayOutputStream other = new ByteArrayOutputStream();
        TreeMap<Integer, ByteArrayOutputStream> groups = new TreeMap<>();
        ByteArrayOutputStream cur = other;
        // Chunks before the first typeSpec go to other. Each typeSpec starts a group keyed by its
        // new id, and the type chunks after it join that group, so after a 01=04 swap, typeSpec 1
        // and its types end up behind those of types 2 and 3.
        for (int c = start; c < end; c += b.getInt(c + 4)) {
            int type = b.getShort(c) & 0xffff, size = b.getInt(c + 4);
            if (type == 0x0202 || type == 0x0201) {
                b.put(c + 8, (byte) map[b.get(c + 8) & 0xff]);
                if (type == 0x0202) groups.put(b.get(c + 8) & 0xff, cur = new ByteArrayOutputStream());
                else entries(b, c);
            }
            cur.write(d, c, size);
        }
        for (ByteArrayOutputStream g : groups.values()) other.writeBytes(g.toByteArray());
        // The chunks are only reordered, never resized, so the rebuilt body fills exactly start to
        // end.
        System.arraycopy(other.toByteArray(), 0, d, start, end - start);
    }

    static void entries(ByteBuffer b, int c) {
        if ((b.get(c + 9) & 0x01) != 0) throw new IllegalStateException("sparse type chunk not supported");
        int n = b.getInt(c + 12), es = c + b.getInt(c + 16), offs = c + (b.getShort(c + 2) & 0xffff);
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < n; i++) {
            int off = b.getInt(offs + 4 * i);
            // Entry offsets can be -1 (no entry) or shared by several indices; patching a shared
            // entry twice would map its ids twice, which undoes a swap.
            if (off == -1 || !seen.add(off)) continue;
            int e = es + off, esz = b.getShort(e) & 0xffff;
            // A clear bit 0 marks a plain entry, whose single value follows the entry header;
            // otherwise it is a bag with a parent and cnt key/value items.
            if ((b.getShort(e + 2) & 0x0001) == 0) { fixValue(b, e + esz); continue; }
            fixRef(b, e + 8); // bag parent
            int cnt = b.getInt(e + 12), m = e + esz;
            long[][] items = new long[cnt][];
            for (int k = 0; k < cnt; k++) {
                int p = m + 12 * k;
                fixRef(b, p);
                fixValue(b, p + 4);
                items[k] = new long[] {b.getInt(p) & 0xffffffffL, b.getLong(p + 4)};
            }
            // Remapping can change the order of the keys, so the items are sorted again.
            Arrays.sort(items, Comparator.comparingLong(x -> x[0])); // the runtime binary-searches bag keys
            for (int k = 0; k < cnt; k++) {
                b.putInt(m + 12 * k, (int) items[k][0]);
                b.putLong(m + 12 * k + 4, items[k][1]);
            }
        }
    }

    static byte[] xml(byte[] d) {
        ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
        int end = b.getInt(4);
        // Walks the chunks after the 8-byte XML file header, up to the file size stored at offset
        // 4.
        for (int c = 8; c < end; c += b.getInt(c + 4)) {
            int type = b.getShort(c) & 0xffff, hs = b.getShort(c + 2) & 0xffff, size = b.getInt(c + 4);
            if (type == 0x0180) {
                // In this chunk, every 4-byte word after the header is a resource id.
                for (int p = c + hs; p < c + size; p += 4) fixRef(b, p);
            } else if (type == 0x0102) {
                // Reads the attribute start, attribute size and count from the element header;
                // each attribute's typed value lies 12 bytes into it.
                int x = c + hs, as = b.getShort(x + 8) & 0xffff, asz = b.getShort(x + 10) & 0xffff, n = b.getShort(x + 12) & 0xffff;
                for (int i = 0; i < n; i++) fixValue(b, x + as + i * asz + 12);
            } else if (type == 0x0104) {
                fixValue(b, c + hs + 4);
            }
        }
        return d;
    }

    /**
     * Matches hex literals 0x7fTTxxxx, or 10-digit decimals starting with 21. Those decimals cover
     * 0x7f000000 = 2130706432 to 0x7fffffff = 2147483647.
     */
    static final Pattern LIT = Pattern.compile("\\b0[xX]7[fF]([0-9a-fA-F]{2})([0-9a-fA-F]{4})\\b|(?<![\\w.])(21[0-9]{8})(?![\\w.])");

    static void text(Path f) throws IOException {
        Matcher m = LIT.matcher(Files.readString(f));
        StringBuilder s = new StringBuilder();
        while (m.find()) {
            String r = m.group();
            if (m.group(1) != null) {
                // Only the two type digits change; the 0x7f prefix comes out in lowercase and the
                // low four digits are kept as written.
                r = String.format("0x7f%02x%s", map[Integer.parseInt(m.group(1), 16)], m.group(2));
            } else {
                long v = Long.parseLong(m.group(3));
                // Decimals outside the 0x7f range, such as 2100000000, are written back unchanged.
                if (v >= 0x7f000000L && v <= 0x7fffffffL) r = Integer.toString(fix((int) v));
            }
            m.appendReplacement(s, r);
        }
        m.appendTail(s);
        Files.writeString(f, s.toString());
    }
}
