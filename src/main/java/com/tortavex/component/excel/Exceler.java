/*
 * Writes a title row and then the data rows into a new .xls file through the jxl library, with
 * every cell as a text Label. The workbook is written out only after all cells have been added.
 */
package com.tortavex.component.excel;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * 写 Excel 97-2003 工作簿(.xls)：一个名为 Sheet1 的工作表，第一行是标题，其后每行一条数据，单元格都是文本。
 */
public class Exceler {

    /**
     * 保存到 Excel 文件
     *
     * @param title    标题行
     * @param datas    数据行，每行的单元格与标题一一对应
     * @param filename 文件的完整路径(.xls)
     */
    public void save2Excel(String[] title, List<? extends List<String>> datas, String filename) throws IOException, WriteException {
        // Creates the file at once and replaces any existing file at that path.
        WritableWorkbook workbook = Workbook.createWorkbook(new File(filename));
        try {
            WritableSheet sheet = workbook.createSheet("Sheet1", 0);
            for (int c = 0; c < title.length; c++) {
                sheet.addCell(new Label(c, 0, title[c]));
            }
            for (int r = 0; r < datas.size(); r++) {
                List<String> row = datas.get(r);
                for (int c = 0; c < row.size(); c++) {
                    // Label takes the column first, then the row. Data row r goes to sheet row r +
                    // 1, below the titles, so an empty list leaves only the title row.
                    sheet.addCell(new Label(c, r + 1, row.get(c)));
                }
            }
            workbook.write();
        } finally {
            // Runs even when adding a cell fails, so the file is released.
            workbook.close();
        }
    }
}
