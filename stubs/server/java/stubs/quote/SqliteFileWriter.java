/*
 * Part of the STAND-IN for the quote server (stubs.quote.QuoteServerStub), not a product class.
 * Writes the bytes of a minimal SQLite 3 database file holding one table of TEXT columns, the form
 * the client's symbol files have (section 130, opened read-only by
 * com.midero.aBkManager.dataobj.symbolcache.SymbolDatabaseManager and queried with
 * SELECT "ID","<col>",... FROM F1_<hex>_S2_U8). Written from the public SQLite file-format
 * description so the stand-in needs no JDBC driver: page 1 holds sqlite_master, page 2 is the table
 * root (a leaf, or an interior page over leaf pages 3..n when the rows do not fit one page).
 */
package stubs.quote;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class SqliteFileWriter {
    private static final int PAGE = 4096;

    private SqliteFileWriter() {
    }

    /** rows: one String[] per row, in the order of columns; a null value is stored as NULL. */
    static byte[] write(String table, List<String> columns, List<String[]> rows) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append('"').append(columns.get(i)).append("\" TEXT");
        }
        sql.append(")");

        // table b-tree: split the row cells over leaf pages
        List<List<byte[]>> leaves = new ArrayList<>();
        List<Long> lastRowIds = new ArrayList<>();
        List<byte[]> current = new ArrayList<>();
        int used = 8;
        long rowId = 0;
        for (String[] row : rows) {
            rowId++;
            byte[] cell = cell(rowId, record(row));
            // A row whose cell cannot fit on one leaf page is rejected here. SQLite itself keeps
            // the start of such a payload on the page and moves the rest onto overflow pages.
            if (cell.length + 2 > PAGE - 8 - 35) {
                throw new IllegalArgumentException("row too long for the stand-in's SQLite writer");
            }
            if (used + cell.length + 2 > PAGE) {
                leaves.add(current);
                lastRowIds.add(rowId - 1);
                current = new ArrayList<>();
                used = 8;
            }
            current.add(cell);
            used += cell.length + 2;
        }
        leaves.add(current);
        lastRowIds.add(rowId);

        List<byte[]> pages = new ArrayList<>();
        byte[] master = new byte[PAGE];
        pages.add(master);
        if (leaves.size() == 1) {
            pages.add(leafPage(leaves.get(0)));
        } else {
            List<byte[]> interiorCells = new ArrayList<>();
            for (int i = 0; i < leaves.size() - 1; i++) {
                ByteArrayOutputStream c = new ByteArrayOutputStream();
                int child = 3 + i;
                c.write(child >>> 24);
                c.write(child >>> 16);
                c.write(child >>> 8);
                c.write(child);
                writeVarint(c, lastRowIds.get(i));
                interiorCells.add(c.toByteArray());
            }
            byte[] root = new byte[PAGE];
            fillPage(root, 0, 0x05, interiorCells, 3 + leaves.size() - 1);
            pages.add(root);
            for (List<byte[]> leaf : leaves) {
                pages.add(leafPage(leaf));
            }
        }

        // page 1: file header and the sqlite_master leaf with the one table
        String[] masterRow = {"table", table, table, null, sql.toString()};
        List<byte[]> masterCells = new ArrayList<>();
        masterCells.add(cell(1, masterRecord(masterRow)));
        fillPage(master, 100, 0x0D, masterCells, 0);
        writeHeader(master, pages.size());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : pages) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static byte[] leafPage(List<byte[]> cells) {
        byte[] page = new byte[PAGE];
        fillPage(page, 0, 0x0D, cells, 0);
        return page;
    }

    /** Writes a b-tree page header at hdr, the cell pointers after it and the cells at the end. */
    private static void fillPage(byte[] page, int hdr, int type, List<byte[]> cells, int rightChild) {
        int headerLen = type == 0x05 ? 12 : 8;
        int end = PAGE;
        int ptr = hdr + headerLen;
        for (byte[] c : cells) {
            end -= c.length;
            System.arraycopy(c, 0, page, end, c.length);
            put16(page, ptr, end);
            ptr += 2;
        }
        page[hdr] = (byte) type;
        put16(page, hdr + 1, 0);
        put16(page, hdr + 3, cells.size());
        put16(page, hdr + 5, end == PAGE ? 0 : end);
        page[hdr + 7] = 0;
        if (type == 0x05) {
            put32(page, hdr + 8, rightChild);
        }
    }

    private static void writeHeader(byte[] p, int pageCount) {
        byte[] magic = "SQLite format 3\0".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(magic, 0, p, 0, 16);
        put16(p, 16, PAGE);
        p[18] = 1;           // legacy write version
        p[19] = 1;           // legacy read version
        p[20] = 0;           // reserved bytes per page
        p[21] = 64;
        p[22] = 32;
        p[23] = 32;
        put32(p, 24, 1);     // file change counter
        put32(p, 28, pageCount);
        put32(p, 32, 0);     // freelist trunk
        put32(p, 36, 0);     // freelist pages
        put32(p, 40, 1);     // schema cookie
        put32(p, 44, 4);     // schema format
        put32(p, 48, 0);
        put32(p, 52, 0);
        put32(p, 56, 1);     // UTF-8
        put32(p, 60, 0);
        put32(p, 64, 0);
        put32(p, 68, 0);
        put32(p, 92, 1);     // version-valid-for = change counter
        put32(p, 96, 3031001);
    }

    private static byte[] cell(long rowId, byte[] payload) {
        ByteArrayOutputStream c = new ByteArrayOutputStream();
        writeVarint(c, payload.length);
        writeVarint(c, rowId);
        c.write(payload, 0, payload.length);
        return c.toByteArray();
    }

    private static byte[] record(String[] values) {
        return buildRecord(values, -1);
    }

    /** The sqlite_master row; its 4th value (rootpage) is the integer 2. */
    private static byte[] masterRecord(String[] values) {
        return buildRecord(values, 3);
    }

    private static byte[] buildRecord(String[] values, int rootPageIndex) {
        ByteArrayOutputStream types = new ByteArrayOutputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < values.length; i++) {
            if (i == rootPageIndex) {
                writeVarint(types, 1);
                body.write(2);
            } else if (values[i] == null) {
                writeVarint(types, 0);
            } else {
                byte[] b = values[i].getBytes(StandardCharsets.UTF_8);
                writeVarint(types, 2L * b.length + 13);
                body.write(b, 0, b.length);
            }
        }
        int headerLen = types.size() + 1;
        if (headerLen > 127) {
            headerLen = types.size() + 2;
        }
        ByteArrayOutputStream rec = new ByteArrayOutputStream();
        writeVarint(rec, headerLen);
        byte[] t = types.toByteArray();
        rec.write(t, 0, t.length);
        byte[] b = body.toByteArray();
        rec.write(b, 0, b.length);
        return rec.toByteArray();
    }

    private static void writeVarint(ByteArrayOutputStream out, long v) {
        // Negative values and values above 56 bits are refused here. In the SQLite varint format,
        // a ninth byte carries a full eight bits, so it encodes any 64-bit value, negatives
        // included. This writer's bytes carry seven bits each.
        if (v < 0 || v > 0x00FFFFFFFFFFFFFFL) {
            throw new IllegalArgumentException("varint out of range");
        }
        byte[] tmp = new byte[9];
        int n = 0;
        do {
            tmp[n++] = (byte) (v & 0x7F);
            v >>>= 7;
        } while (v != 0);
        for (int i = n - 1; i >= 0; i--) {
            out.write(tmp[i] | (i > 0 ? 0x80 : 0));
        }
    }

    private static void put16(byte[] p, int off, int v) {
        p[off] = (byte) (v >>> 8);
        p[off + 1] = (byte) v;
    }

    private static void put32(byte[] p, int off, int v) {
        p[off] = (byte) (v >>> 24);
        p[off + 1] = (byte) (v >>> 16);
        p[off + 2] = (byte) (v >>> 8);
        p[off + 3] = (byte) v;
    }
}
