/*
 * Exports a small in-memory cube with the Excel XML command and checks the workbook text. Levels
 * added with index 0 give the column headers (Year then Quarter, 2 x 2 = 4 columns), and index 1
 * gives the Region rows. export checks the content type and attachment header before returning the
 * body.
 */
package com.ralnoro.servlet.commands.olap.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.storage.olap.InMemoryOLAPDataSet;

import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

class OLAPExportTest {

    static InMemoryOLAPDataSet sales() {
        InMemoryOLAPDataSet ds = new InMemoryOLAPDataSet();
        ds.addLevel(0, "Time", "Year", new String[] {"2023", "2024"});
        ds.addLevel(0, "Time", "Quarter", new String[] {"Q1", "Q2"});
        ds.addLevel(1, "Geography", "Region", new String[] {"East", "West"});
        // Cells fill row by row, four per region: East 1 to 4 and West 5 to 8.5, so the West row
        // starts with 5.
        ds.setCells(new double[] {1, 2, 3, 4, 5, 6, 7, 8.5});
        ds.setLocale(Locale.US);
        return ds;
    }

    static String export(OLAPExportToExcelXMLCommand command) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        command.setAttribute("response", response);
        command.setAttribute("model", sales());
        command.execute(response);
        assertEquals("application/vnd.ms-excel; charset=UTF-8", response.getContentType());
        assertEquals("attachment; filename=\"export.xml\"", response.getHeader("Content-disposition"));
        return response.getContentAsString();
    }

    @Test
    void writesTheWorkbookWithTheHeadersAndCells() throws Exception {
        String xml = export(new OLAPExportToExcelXMLCommand());
        assertTrue(xml.startsWith("\ufeff<?xml version=\"1.0\"?>\n<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""), xml);
        // Without merging, each year label repeats over its two quarter columns after one empty
        // corner cell.
        assertTrue(xml.contains("<Row><Cell><Data ss:Type=\"String\"></Data></Cell><Cell><Data ss:Type=\"String\">2023</Data></Cell>"
            + "<Cell><Data ss:Type=\"String\">2023</Data></Cell><Cell><Data ss:Type=\"String\">2024</Data></Cell>"), xml);
        assertTrue(xml.contains("<Row><Cell><Data ss:Type=\"String\">West</Data></Cell><Cell><Data ss:Type=\"String\">5</Data></Cell>"), xml);
        assertTrue(xml.contains("<Data ss:Type=\"String\">8.5</Data></Cell></Row>\n</Table></Worksheet>\n</Workbook>"), xml);
    }

    @Test
    void rawDataAsNumbersWithMergedLabelsFromTheStartRow() throws Exception {
        OLAPExportToExcelXMLCommand command = new OLAPExportToExcelXMLCommand() {
            public void execute(Object destination) {
                // The override routes export's execute call to the five-argument form; with these
                // arguments labels merge, cells are typed Number and the East row is left out.
                execute(destination, 1, -1, true, false);
            }
        };
        String xml = export(command);
        // MergeAcross=1 spans 2023 over one more cell, covering its two quarters.
        assertTrue(xml.contains("<Cell ss:MergeAcross=\"1\"><Data ss:Type=\"String\">2023</Data></Cell>"), xml);
        assertTrue(xml.contains("<Cell><Data ss:Type=\"Number\">8.5</Data></Cell>"), xml);
        assertTrue(!xml.contains(">East<") && xml.contains(">West<"), xml);
    }
}
