package com.tortavex.component.excel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.List;

/**
 * 写 Excel 97-2003 工作簿(.xls)：一个名为 Sheet1 的工作表，第一行是标题，其后每行一条数据，单元格都是文本。
 * <p>
 * 文件是 BIFF8 记录流(Workbook)，装在 OLE2 复合文档里。
 */
public class Exceler {

    private static final Charset UTF_16LE = Charset.forName("UTF-16LE");
    private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

    /**
     * BIFF8 一张工作表最多 65536 行、256 列；LABEL 记录里的文本最多 255 个字符
     */
    private static final int MAX_ROWS = 65536;
    private static final int MAX_COLUMNS = 256;
    private static final int MAX_LABEL_CHARS = 255;

    /**
     * 单元格使用的 XF 序号：0-14 是样式 XF，15 是唯一的单元格 XF
     */
    private static final int CELL_XF = 15;

    private static final int SECTOR_SIZE = 512;
    private static final int END_OF_CHAIN = 0xFFFFFFFE;
    private static final int FREE_SECTOR = 0xFFFFFFFF;
    private static final int FAT_SECTOR = 0xFFFFFFFD;
    private static final int NO_STREAM = 0xFFFFFFFF;
    /**
     * 小于 4096 字节的流要放进 mini stream，这里把 Workbook 流补足到 4096 字节，只用普通扇区
     */
    private static final int MINI_STREAM_CUTOFF = 4096;
    /**
     * 文件头里最多记 109 个 FAT 扇区
     */
    private static final int HEADER_FAT_SLOTS = 109;

    /**
     * 保存到 Excel 文件
     *
     * @param title    标题行
     * @param datas    数据行，每行的单元格与标题一一对应
     * @param filename 文件的完整路径(.xls)
     */
    public void save2Excel(String[] title, List<? extends List<String>> datas, String filename) throws IOException {
        if (datas.size() + 1 > MAX_ROWS) {
            throw new IOException("行数超过 " + MAX_ROWS + "，无法保存为 xls");
        }
        byte[] workbook = buildWorkbook(title, datas);
        byte[] document = buildCompoundDocument(workbook);

        File file = new File(filename);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录：" + dir.getAbsolutePath());
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(document);
        } finally {
            out.close();
        }
    }

    //////////////////////////////// BIFF8 Workbook 流 ////////////////////////////////

    private byte[] buildWorkbook(String[] title, List<? extends List<String>> datas) {
        int columns = Math.min(title.length, MAX_COLUMNS);
        for (List<String> row : datas) {
            columns = Math.max(columns, Math.min(row.size(), MAX_COLUMNS));
        }

        // 工作表子流与 BOUNDSHEET 记录里的位置无关，可以先写出来
        ByteArrayOutputStream sheet = new ByteArrayOutputStream();
        writeRecord(sheet, 0x0809, bof(0x0010));
        writeRecord(sheet, 0x0200, dimensions(datas.size() + 1, columns));
        for (int c = 0; c < title.length && c < MAX_COLUMNS; c++) {
            writeRecord(sheet, 0x0204, label(0, c, title[c]));
        }
        for (int r = 0; r < datas.size(); r++) {
            List<String> row = datas.get(r);
            for (int c = 0; c < row.size() && c < MAX_COLUMNS; c++) {
                writeRecord(sheet, 0x0204, label(r + 1, c, row.get(c)));
            }
        }
        writeRecord(sheet, 0x023E, window2());
        writeRecord(sheet, 0x000A, new byte[0]);

        ByteArrayOutputStream globals = new ByteArrayOutputStream();
        writeRecord(globals, 0x0809, bof(0x0005));
        writeRecord(globals, 0x0042, le().putShort((short) 1200).array()); // CODEPAGE: UTF-16
        writeRecord(globals, 0x003D, window1());
        for (int i = 0; i < 5; i++) {
            // 序号 4 不被引用，但 Excel 要求至少有 5 个 FONT
            writeRecord(globals, 0x0031, font());
        }
        for (int i = 0; i < CELL_XF; i++) {
            writeRecord(globals, 0x00E0, xf(true));
        }
        writeRecord(globals, 0x00E0, xf(false));
        writeRecord(globals, 0x0293, new byte[]{0x00, (byte) 0x80, 0x00, (byte) 0xFF}); // STYLE: Normal
        byte[] sheetName = "Sheet1".getBytes(ISO_8859_1);
        // BOUNDSHEET 之后只有 EOF(4 字节)，由此算出工作表 BOF 在流中的位置
        int sheetOffset = globals.size() + 4 + (8 + sheetName.length) + 4;
        writeRecord(globals, 0x0085, boundSheet(sheetOffset, sheetName));
        writeRecord(globals, 0x000A, new byte[0]);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] g = globals.toByteArray();
        byte[] s = sheet.toByteArray();
        stream.write(g, 0, g.length);
        stream.write(s, 0, s.length);
        // 补零到 4096 字节，使 Workbook 流存放在普通扇区中
        while (stream.size() < MINI_STREAM_CUTOFF) {
            stream.write(0);
        }
        return stream.toByteArray();
    }

    private static ByteBuffer le() {
        return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void writeRecord(ByteArrayOutputStream out, int id, byte[] data) {
        ByteBuffer header = le(4);
        header.putShort((short) id);
        header.putShort((short) data.length);
        out.write(header.array(), 0, 4);
        out.write(data, 0, data.length);
    }

    private static byte[] bof(int type) {
        ByteBuffer b = le(16);
        b.putShort((short) 0x0600); // BIFF8
        b.putShort((short) type);
        b.putShort((short) 0x0DBB); // build
        b.putShort((short) 0x07CC); // year
        b.putInt(0);
        b.putInt(0x00000006);
        return b.array();
    }

    private static byte[] window1() {
        ByteBuffer b = le(18);
        b.putShort((short) 0);
        b.putShort((short) 0);
        b.putShort((short) 0x4000);
        b.putShort((short) 0x2000);
        b.putShort((short) 0x0038);
        b.putShort((short) 0); // 当前工作表
        b.putShort((short) 0);
        b.putShort((short) 1); // 选中的工作表数
        b.putShort((short) 0x0258);
        return b.array();
    }

    private static byte[] font() {
        byte[] name = "Arial".getBytes(ISO_8859_1);
        ByteBuffer b = le(16 + name.length);
        b.putShort((short) 200); // 10 磅
        b.putShort((short) 0);
        b.putShort((short) 0x7FFF); // 自动颜色
        b.putShort((short) 400); // 常规粗细
        b.putShort((short) 0);
        b.put((byte) 0);
        b.put((byte) 0);
        b.put((byte) 0);
        b.put((byte) 0);
        b.put((byte) name.length);
        b.put((byte) 0); // 8 位字符
        b.put(name);
        return b.array();
    }

    private static byte[] xf(boolean style) {
        ByteBuffer b = le(20);
        b.putShort((short) 0); // 字体
        b.putShort((short) 0); // 格式：常规
        b.putShort((short) (style ? 0xFFF5 : 0x0001)); // 样式 XF / 以 XF 0 为父的单元格 XF
        b.put((byte) 0x20); // 底端对齐
        b.put((byte) 0);
        b.put((byte) 0);
        b.put((byte) (style ? 0xF4 : 0x00));
        b.putInt(0);
        b.putInt(0);
        b.putShort((short) 0x20C0);
        return b.array();
    }

    private static byte[] boundSheet(int offset, byte[] name) {
        ByteBuffer b = le(8 + name.length);
        b.putInt(offset);
        b.put((byte) 0); // 可见
        b.put((byte) 0); // 工作表
        b.put((byte) name.length);
        b.put((byte) 0);
        b.put(name);
        return b.array();
    }

    private static byte[] dimensions(int rows, int columns) {
        ByteBuffer b = le(14);
        b.putInt(0);
        b.putInt(rows);
        b.putShort((short) 0);
        b.putShort((short) columns);
        b.putShort((short) 0);
        return b.array();
    }

    private static byte[] label(int row, int column, String text) {
        String value = text == null ? "" : text;
        if (value.length() > MAX_LABEL_CHARS) {
            value = value.substring(0, MAX_LABEL_CHARS);
        }
        byte[] chars = value.getBytes(UTF_16LE);
        ByteBuffer b = le(9 + chars.length);
        b.putShort((short) row);
        b.putShort((short) column);
        b.putShort((short) CELL_XF);
        b.putShort((short) value.length());
        b.put((byte) 0x01); // UTF-16LE
        b.put(chars);
        return b.array();
    }

    private static byte[] window2() {
        ByteBuffer b = le(18);
        b.putShort((short) 0x06B6); // 网格线、行列标题、选中
        b.putShort((short) 0);
        b.putShort((short) 0);
        b.putShort((short) 0x0040);
        b.putShort((short) 0);
        b.putShort((short) 0);
        b.putShort((short) 0);
        b.putInt(0);
        return b.array();
    }

    //////////////////////////////// OLE2 复合文档 ////////////////////////////////

    /**
     * 扇区顺序：Workbook 流、目录(1 个扇区)、FAT
     */
    private byte[] buildCompoundDocument(byte[] workbook) throws IOException {
        int streamSectors = (workbook.length + SECTOR_SIZE - 1) / SECTOR_SIZE;
        int dataSectors = streamSectors + 1;
        int entriesPerFatSector = SECTOR_SIZE / 4;
        int fatSectors = 1;
        while (fatSectors * entriesPerFatSector < dataSectors + fatSectors) {
            fatSectors++;
        }
        if (fatSectors > HEADER_FAT_SLOTS) {
            throw new IOException("数据太多，无法保存为 xls");
        }
        int directorySector = streamSectors;
        int firstFatSector = dataSectors;
        int totalSectors = dataSectors + fatSectors;

        ByteBuffer file = le(SECTOR_SIZE * (1 + totalSectors));

        // 文件头
        file.put(new byte[]{(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1});
        file.put(new byte[16]);
        file.putShort((short) 0x003E);
        file.putShort((short) 0x0003);
        file.putShort((short) 0xFFFE);
        file.putShort((short) 9); // 512 字节扇区
        file.putShort((short) 6); // 64 字节 mini 扇区
        file.put(new byte[6]);
        file.putInt(0);
        file.putInt(fatSectors);
        file.putInt(directorySector);
        file.putInt(0);
        file.putInt(MINI_STREAM_CUTOFF);
        file.putInt(END_OF_CHAIN); // 没有 mini FAT
        file.putInt(0);
        file.putInt(END_OF_CHAIN); // 没有 DIFAT 扇区
        file.putInt(0);
        for (int i = 0; i < HEADER_FAT_SLOTS; i++) {
            file.putInt(i < fatSectors ? firstFatSector + i : FREE_SECTOR);
        }

        // Workbook 流
        file.put(workbook);
        file.position(SECTOR_SIZE * (1 + directorySector));

        // 目录：根、Workbook、两个空条目
        writeDirectoryEntry(file, "Root Entry", 5, 1, END_OF_CHAIN, 0);
        writeDirectoryEntry(file, "Workbook", 2, NO_STREAM, 0, workbook.length);
        writeDirectoryEntry(file, null, 0, NO_STREAM, 0, 0);
        writeDirectoryEntry(file, null, 0, NO_STREAM, 0, 0);

        // FAT
        for (int sector = 0; sector < fatSectors * entriesPerFatSector; sector++) {
            int next;
            if (sector < streamSectors - 1) {
                next = sector + 1;
            } else if (sector == streamSectors - 1 || sector == directorySector) {
                next = END_OF_CHAIN;
            } else if (sector >= firstFatSector && sector < totalSectors) {
                next = FAT_SECTOR;
            } else {
                next = FREE_SECTOR;
            }
            file.putInt(next);
        }
        return file.array();
    }

    private static void writeDirectoryEntry(ByteBuffer file, String name, int type, int child, int startSector, int size) {
        byte[] nameBytes = new byte[64];
        int nameLength = 0;
        if (name != null) {
            byte[] chars = name.getBytes(UTF_16LE);
            System.arraycopy(chars, 0, nameBytes, 0, chars.length);
            nameLength = chars.length + 2; // 含结尾的 0
        }
        file.put(nameBytes);
        file.putShort((short) nameLength);
        file.put((byte) type);
        file.put((byte) (type == 0 ? 0 : 1)); // 黑色节点
        file.putInt(NO_STREAM); // 左兄弟
        file.putInt(NO_STREAM); // 右兄弟
        file.putInt(child);
        file.put(new byte[16]); // CLSID
        file.putInt(0);
        file.putLong(0); // 创建时间
        file.putLong(0); // 修改时间
        file.putInt(startSector);
        file.putInt(size);
        file.putInt(0);
    }
}
