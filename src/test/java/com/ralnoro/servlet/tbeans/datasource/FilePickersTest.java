/*
 * Exercises the file, folder, library and column pickers end to end. Each test renders a picker to
 * HTML with page or render, then, for pickers with a dialog, replays the request the page script
 * would send through call, using the same MockHttpSession so the servlet can reach the picker the
 * render left in it. workspace builds a new in-memory file service on each call, so tests do not
 * share folders. Workspaces and columns, by contrast, are registered through static calls on
 * DataProvider. The assertions check the emitted markup and script text and, for validate, the
 * exception messages.
 */
package com.ralnoro.servlet.tbeans.datasource;

import static com.ralnoro.Pages.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.Pages;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.iom.SAS.FileEntry;
import com.ralnoro.iom.SAS.FileService;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.models.SASLibraryLocationInterface;
import com.ralnoro.models.datasources.DataSourceInterface;
import com.ralnoro.prompts.valueprovider.dynamic.DataProvider;
import com.ralnoro.servlet.tbeans.datasource.directoryfile.DirectoryFilePicker;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.MethodInvocationServlet;
import com.ralnoro.storage.valueprovider.ListValueProvider;
import com.ralnoro.util.ValueItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

class FilePickersTest {

    /** A workspace with /data holding sales.csv, notes.txt and the folder old. */
    static IWorkspace workspace() {
        // The service is rooted at "/", so the paths that the dialogs and validate report read as
        // /data/..., for example /data/sales.csv.
        FileService files = new FileService("/");
        FileEntry data = files.getRoot().addFolder("data");
        data.add("sales.csv", "csv", "Sales", null, null, new Date());
        data.add("notes.txt", "txt", "Notes", null, null, new Date());
        data.addFolder("old");
        // The lambda implements IWorkspace by answering this one FileService, so every use of the
        // returned workspace sees the same folder tree.
        return () -> files;
    }

    /** Calls the method of the class through MethodInvocationServlet in the session, as the page script does. */
    static String call(MockHttpSession session, Class type, String method, String... parameters) throws Exception {
        // The URI and the /app context path match the url the picker writes into its script
        // (asserted below), so the request looks like the one the browser would send.
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/MethodInvocationServlet");
        request.setContextPath("/app");
        request.setSession(session);
        // CLASS_PARAMETER and METHOD name the class and the method the servlet dispatches to, the
        // same pair that appears in the script url.
        request.addParameter("CLASS_PARAMETER", type.getName());
        request.addParameter("METHOD", method);
        // The varargs come as name, value pairs. An odd count would read past the end of the array
        // at parameters[i + 1] and throw.
        for (int i = 0; i < parameters.length; i += 2) {
            request.addParameter(parameters[i], parameters[i + 1]);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The whole response body is returned as text, so callers search it for markup and script
        // fragments.
        MethodInvocationServlet.invoke(request, response);
        return response.getContentAsString();
    }

    /**
     * Attaches the caller's session to the base request from Pages.request, so a later call with
     * that session follows the render.
     */
    static String page(com.ralnoro.servlet.tbeans.TransformationInterface control, MockHttpSession session) throws Exception {
        MockHttpServletRequest request = Pages.request();
        request.setSession(session);
        return render(control, request);
    }

    @Test
    void filePickerOpensItsDialogWhichOpensFoldersAndAnswersTheChosenFile() throws Exception {
        // ".csv" is the accepted extension. The list is wrapped in an ArrayList so the picker gets
        // a mutable list rather than the fixed-size view from Arrays.asList.
        IFilePicker picker = new IFilePicker(workspace(), new ArrayList(Arrays.asList(".csv")));
        // The provider name "ap" reappears as APNAME and as the ap_location prefix in the dialog's
        // links, which the regex below relies on.
        picker.setActionProvider(new HttpActionProvider("ap"));
        picker.setType(IFilePicker.INPUT_TYPE);
        MockHttpSession session = new MockHttpSession();
        // The id is read before rendering, so the expected strings can be built from it.
        String id = picker.getId();
        String html = page(picker, session);
        assertTrue(html.contains("<input type=\"text\" id=\"" + id + "_textEntry\""), html);
        assertTrue(html.contains(id + "_Obj.openRFS()") && html.contains(">Browse...<"), html);
        assertTrue(html.contains(id + "_Obj = new sas_IFilePicker('" + id + "');"), html);
        assertTrue(html.contains(id + "_Obj.url= \"/app/MethodInvocationServlet?CLASS_PARAMETER=" + IFilePicker.class.getName()
                + "&METHOD=openRemoteFileSelector&id=" + id + "\";"), html);

        // At the root the dialog lists the folder data but not the files inside it, so sales.csv
        // must not appear yet.
        String dialog = call(session, IFilePicker.class, "openRemoteFileSelector", "id", id);
        String dialogId = picker.getDialog().getId();
        assertTrue(dialog.contains("<title>Select a File</title>") && dialog.contains("Look in: /<"), dialog);
        assertTrue(dialog.contains(">data</span></a>") && !dialog.contains("sales.csv"), dialog);
        // For this input picker, the dialog's script is told to check that the chosen file exists.
        assertTrue(dialog.contains(dialogId + "_Obj.isExistCheck = true;"), dialog);

        // Captures the command id of the link that opens /data. %2F is the URL-encoded slash and
        // &amp; the HTML-escaped ampersand, so the pattern matches the href as written in the
        // markup.
        Matcher open = Pattern.compile("CMDID=(\\d+)&amp;APNAME=ap&amp;ap_location=%2Fdata").matcher(dialog);
        assertTrue(open.find(), dialog);
        // Replays that command against the dialog, addressed by the dialog's own id rather than
        // the picker's.
        String folder = call(session, IFileDialog.class, "performAction", "id", dialogId, "CMDID", open.group(1), "APNAME", "ap");
        // the file filter keeps the csv file and drops notes.txt
        assertTrue(folder.contains("Look in: /data<") && folder.contains(">old</span></a>"), folder);
        assertTrue(folder.contains(dialogId + "_Obj.fileSelected('sales.csv')") && !folder.contains("notes.txt"), folder);

        // Joins the dialog's current folder with the name: after opening /data, sales.csv becomes
        // /data/sales.csv. The answer is a JavaScript object literal, and trim drops surrounding
        // whitespace for the exact match.
        assertEquals("var return_Obj = {pathAndFilename : \"/data/sales.csv\"}",
                call(session, BaseUtil.class, "combinePathAndFilename", "compId", dialogId, "filename", "sales.csv", "existCheck", "true").trim());
        // With existCheck true, a missing file answers an error object instead of a path. The
        // message names the bare filename gone.csv, not the joined path.
        assertTrue(call(session, BaseUtil.class, "combinePathAndFilename", "compId", dialogId, "filename", "gone.csv", "existCheck", "true")
                .contains("error : \"The path gone.csv is not available.\""));
    }

    @Test
    void folderPickerListsFoldersAloneWhenDirectoriesOnlyAndElseTheFilesOfItsTypes() throws Exception {
        // Runs the same checks with directories-only on and off, each pass with a fresh workspace,
        // picker and session.
        for (boolean directoriesOnly : new boolean[] {true, false}) {
            DirectoryFilePicker picker = new DirectoryFilePicker(workspace(), Arrays.asList(".csv"));
            picker.setDirectoriesOnly(directoriesOnly);
            MockHttpSession session = new MockHttpSession();
            String id = picker.getId();
            String html = page(picker, session);
            assertTrue(html.contains(id + "_Obj.openDirectoryFileDialog()") && html.contains(">Browse...<"), html);
            // The flag is written into the script as the string "true" or "false".
            assertTrue(html.contains(id + "_Obj.dirOnly = \"" + directoriesOnly + "\";"), html);

            String dialog = call(session, DirectoryFilePicker.class, "openDirectoryFileViewer", "id", id);
            assertTrue(dialog.contains(id + "_directoryFileDialog_Obj = new sas_DirectoryFileDialog('" + id + "_directoryFileDialog');"), dialog);
            // The quotes around the path are backslash-escaped because the select call sits inside
            // a quoted JavaScript string.
            assertTrue(dialog.contains("text:\"old\"") && dialog.contains("select(\\'/data/old\\')"), dialog);
            // sales.csv is listed only when files are allowed. notes.txt never appears, because
            // the filter keeps only .csv.
            assertEquals(!directoriesOnly, dialog.contains("text:\"sales.csv\""), dialog);
            assertFalse(dialog.contains("notes.txt"), dialog);
            // A checked box appears exactly when directories-only is on.
            assertEquals(directoriesOnly, dialog.contains("checked=\"checked\""), dialog);
        }
    }

    @Test
    void inputPickersAcceptOnlyWhatExists() throws Exception {
        // There is no file-type list and the type is not yet INPUT_TYPE, so the nonexistent
        // /data/new.csv passes. Values take the form "server @@ path @@ kind".
        IFilePicker files = new IFilePicker(workspace(), null);
        // output locations are not checked
        files.validate("Server @@ /data/new.csv @@ FILE", Locale.US);
        files.setType(IFilePicker.INPUT_TYPE);
        files.validate("Server @@ /data/sales.csv @@ FILE", Locale.US);
        assertEquals("/data/gone.csv is not an existing file.",
                assertThrows(DataSourceValidationException.class, () -> files.validate("Server @@ /data/gone.csv @@ FILE", Locale.US)).getMessage());
        // An existing folder given as FILE is rejected as well as a missing file.
        assertThrows(DataSourceValidationException.class, () -> files.validate("Server @@ /data/old @@ FILE", Locale.US));

        DirectoryFilePicker folders = new DirectoryFilePicker(workspace(), null);
        // This picker's type is set from the string "INPUT_TYPE" rather than a constant.
        folders.setType("INPUT_TYPE");
        // While directories-only is off, a file path of kind FILE passes.
        folders.validate("Server @@ /data/sales.csv @@ FILE", Locale.US);
        folders.setDirectoriesOnly(true);
        folders.validate("Server @@ /data/old @@ DIR", Locale.US);
        // The two failures give different messages: a file where a folder is wanted, and a folder
        // that does not exist.
        assertEquals("/data/sales.csv is not a folder.",
                assertThrows(DataSourceValidationException.class, () -> folders.validate("Server @@ /data/sales.csv @@ DIR", Locale.US)).getMessage());
        assertEquals("The folder /data/gone does not exist.",
                assertThrows(DataSourceValidationException.class, () -> folders.validate("Server @@ /data/gone @@ DIR", Locale.US)).getMessage());
    }

    @Test
    void libraryPickerShowsItsLocationAndOpensTheLibraryDialog() throws Exception {
        // Registers the test workspace under a name and makes it the default, so the library
        // picker, which is given only a user supplier, lists the /data tree in its dialog.
        DataProvider.addWorkspace("FilePickersTest", workspace());
        DataProvider.setDefaultServerName("FilePickersTest");
        SASLibraryPicker picker = new SASLibraryPicker(() -> "user");
        picker.setActionProvider(new HttpActionProvider("ap"));
        // The initial value fills the location field with /data and the libref field, which is
        // written read-only.
        picker.setInitialValue(new SASLibraryLocationInterface() {
            public String getSASLibraryLocation() { return "/data"; }
            public String getLibref() { return "SALES"; }
        });
        MockHttpSession session = new MockHttpSession();
        String id = picker.getId();
        String html = page(picker, session);
        assertTrue(html.contains(">Library:</label>") && html.contains(">Libref:</label>"), html);
        assertTrue(html.contains("id=\"" + id + "_textEntry\" name=\"" + id + "_textEntry\" value=\"/data\""), html);
        assertTrue(html.contains("value=\"SALES\" readonly=\"readonly\""), html);
        assertTrue(html.contains(id + "_Obj.openRFS()") && html.contains(id + "_Obj = new sas_SASLibraryPicker('" + id + "');"), html);

        String dialog = call(session, SASLibraryPicker.class, "openRemoteFileSelector", "id", id);
        // The dialog's id comes from the library panel, not from the picker.
        String dialogId = picker.getSASLibraryPanel().getId();
        assertTrue(dialog.contains("<title>Select a Library</title>") && dialog.contains("Look in: /<"), dialog);
        assertTrue(dialog.contains(">data</span></a>"), dialog);
        // The dialog script object receives its own id plus the ids of its _rfs and _libref parts.
        assertTrue(dialog.contains(dialogId + "_Obj = new sas_SASLibraryDialog('" + dialogId + "', '" + dialogId + "_rfs', '" + dialogId + "_libref');"), dialog);
        // callerId ties the dialog back to the picker it was opened from.
        assertTrue(dialog.contains(dialogId + "_Obj.callerId = \"" + id + "\";"), dialog);
    }

    /**
     * A minimal data source with a fixed type and location, used as a key for registered columns
     * and as the owner of stub columns.
     */
    static DataSourceInterface dataSource(long type, String location) {
        return new DataSourceInterface() {
            public long getDataSourceType() { return type; }
            public String getDataSourceLocation() { return location; }
        };
    }

    @Test
    void columnPickerOffersTheColumnsOfItsDataSourcesThatTheTypeMaskAllows() throws Exception {
        DataSourceInterface table = dataSource(1, "Server @@ /data/orders");
        DataSourceInterface map = dataSource(4, "/maps/Orders Map");
        // Columns are registered per data source with a type bit. These types are checked against
        // the mask 1 | 4 = 5 below.
        DataProvider.addColumn(table, "Region", 1);
        DataProvider.addColumn(table, "Amount", 2);
        DataProvider.addColumn(map, "Product", 1);
        DataProvider.addColumn(map, "Ordered", 4);
        List sources = Arrays.asList(table, map);

        // With the column type mask 5 (binary 101), Region (1), Product (1) and Ordered (4) are
        // offered, and Amount (2) is left out.
        DataSourceColumnPicker picker = new DataSourceColumnPicker(() -> "user", -1, 1 | 4, DataSourceColumnPicker.SINGLE_SELECTION, sources);
        String id = picker.getId();
        String html = render(picker);
        assertTrue(html.contains("<select id=\"" + id + "_choice_source\""), html);
        assertTrue(html.contains(">Region</option>") && html.contains(">Product</option>") && html.contains(">Ordered</option>"), html);
        assertFalse(html.contains("Amount"), html);
        assertTrue(html.contains(id + " = new sas_DataSourceColumnPicker('" + id + "', '" + id + "_choice_source',sas_DataSourceColumnPicker.VALUE_PICKER);"), html);

        // no column is of type 8: the choice holds its blank entry alone
        String none = render(new DataSourceColumnPicker(() -> "user", -1, 8, DataSourceColumnPicker.SINGLE_SELECTION, sources));
        // Splitting on "<option" gives one more part than there are options, so a count of 1 means
        // the blank entry alone.
        assertEquals(1, none.split("<option").length - 1, none);
    }

    @Test
    void aPickerWithoutDataSourcesShowsItsInitialColumnAndAnOrderedOneTellsItsScriptOfTheItemListManager() throws Exception {
        DataSourceColumnPicker picker = new DataSourceColumnPicker(() -> "user", -1, -1, DataSourceColumnPicker.SINGLE_SELECTION, new ArrayList());
        // A type-2 column labelled c2 is shown selected, even though no data source lists it. The
        // expected attribute keeps its double space.
        picker.setInitialValue(column(dataSource(1, "t"), 2));
        String html = render(picker);
        assertTrue(html.matches("(?s).*<option selected=\"selected\"  value=\"[^\"]*\">c2</option>.*"), html);

        DataSourceColumnPicker ordered = new DataSourceColumnPicker(() -> "user", -1, -1, DataSourceColumnPicker.ORDERED_MULTIPLE_SELECTION, null);
        html = render(ordered);
        // With ordered multiple selection and no data sources, the script is built with the
        // item-list-manager kind and the text 'null' where the single-selection picker passes its
        // _choice_source id.
        assertTrue(html.contains(ordered.getId() + " = new sas_DataSourceColumnPicker('" + ordered.getId() + "', 'null',sas_DataSourceColumnPicker.ITEM_LIST_MANAGER);"), html);
    }

    @Test
    void columnDialogButtonsCallTheObjectTheDialogWrites() throws Exception {
        DataSourceColumnPicker picker = new DataSourceColumnPicker(() -> "user", -1, -1, DataSourceColumnPicker.SINGLE_SELECTION,
                Arrays.asList(dataSource(1, "Server @@ /data/orders")));
        MockHttpSession session = new MockHttpSession();
        // Rendering first puts the picker in the session. The column dialog is then opened with
        // the parameter dsColumnId rather than id.
        page(picker, session);
        String dialog = call(session, DataSourceColumnPicker.class, "openRemoteFileSelector", "dsColumnId", picker.getId());
        String obj = picker.getId() + "_dialog_Obj";
        assertTrue(dialog.contains(obj + " = new sas_DataSourceColumnDialog("), dialog);
        assertTrue(dialog.contains(obj + ".OKAction();") && dialog.contains(obj + ".CancelAction();"), dialog);
    }

    @Test
    void aDataSourceThatCannotBeReadIsReportedOnceAndTheChoiceDisabled() throws Exception {
        // without a user the data provider cannot connect
        DataSourceColumnPicker picker = new DataSourceColumnPicker(null, -1, -1, DataSourceColumnPicker.SINGLE_SELECTION,
                Arrays.asList(dataSource(1, "Server @@ /data/locked")));
        // The first render writes no alert and the second does, while a third is silent again, so
        // the failure is reported once.
        String first = render(picker);
        assertFalse(first.contains("alert("), first);
        String second = render(picker);
        assertTrue(second.contains("alert(\"No connection to read Server @@ /data/locked\");"), second);
        // When the failure is reported, the text input is written disabled.
        assertTrue(second.matches("(?s).*<input type=\"text\"[^>]*disabled=\"disabled\".*"), second);
        assertFalse(render(picker).contains("alert("));
    }

    @Test
    void valuesAreFilteredByColumnTypeAndDataSourceAndPaged() throws Exception {
        // Type 2 is the temporary data source, per the test's note below. The values also include
        // a non-column item, which is dropped.
        DataSourceInterface table = dataSource(1, "t");
        DataSourceInterface temporary = dataSource(2, "tmp");
        List values = new ArrayList();
        for (long type : new long[] {2, 3, 4, 6}) {
            // Columns of types 2, 3, 4 and 6 are labelled c2, c3, c4 and c6.
            values.add(new ValueItem("c" + type, column(table, type)));
        }
        values.add(new ValueItem("temp", column(temporary, 2)));
        values.add(new ValueItem("plain", "not a column"));
        ValueProviderAdapter adapter = new ValueProviderAdapter(-1, 6, null);
        adapter.setValueProvider(new ListValueProvider(values));
        // every bit of the column type must be in the mask; temporary data sources never show
        assertEquals("[c2, c4, c6]", adapter.getValues(Locale.US).toString());
        // The paged form works on the filtered list [c2, c4, c6]: start index 1 with count 1 gives
        // [c4], and count -1 runs to the end, giving [c4, c6].
        assertEquals("[c4]", adapter.getValues(Locale.US, 1, 1).toString());
        assertEquals("[c4, c6]", adapter.getValues(Locale.US, 1, -1).toString());

        // a list of data sources decides alone which data sources show
        ValueProviderAdapter listed = new ValueProviderAdapter(0, -1, Arrays.asList(temporary));
        listed.setValueProvider(new ListValueProvider(values));
        assertEquals("[temp]", listed.getValues(Locale.US).toString());
    }

    /**
     * A stub column labelled "c" plus its type, for example c4, bound to the given data source.
     */
    static com.ralnoro.models.datasources.DataSourceColumnInterface column(DataSourceInterface dataSource, long type) {
        return new com.ralnoro.models.datasources.DataSourceColumnInterface() {
            public String getColumnLabel() { return "c" + type; }
            public long getColumnType() { return type; }
            public DataSourceInterface getDataSource() { return dataSource; }
        };
    }
}
