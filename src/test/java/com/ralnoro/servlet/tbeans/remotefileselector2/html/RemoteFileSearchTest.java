/*
 * Tests two remote file search controls over a small in-memory file service wrapped in
 * BaseInformationServicesModel. Each search round renders the control, finds the command id the
 * page carries, and posts that command with search fields through HttpActionProvider. It then
 * renders again to read the results table, since the control keeps the last search and sort order
 * between renders. The first-generation control leaves its matches in the model, so its results
 * are read from the model's rows.
 */
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

import static com.ralnoro.Pages.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.iom.SAS.FileEntry;
import com.ralnoro.iom.SAS.FileService;
import com.ralnoro.services.information.InformationService;
import com.ralnoro.swing.models.remotefileselector2.informationservices.BaseInformationServicesModel;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class RemoteFileSearchTest {

    /**
     * The epoch as a modification date lies outside any search window counted back from now, while
     * files dated new Date() fall inside.
     */
    static final Date OLD = new Date(0);

    /** /data holds report.csv and notes.txt, /data/archive holds annual report.csv, /other holds report.txt. */
    static BaseInformationServicesModel model() {
        FileService files = new FileService("/");
        FileEntry data = files.getRoot().addFolder("data");
        data.add("report.csv", "csv", "Monthly figures", new String[] {"sales"}, null, new Date());
        data.add("notes.txt", "txt", "Notes on the report", null, null, OLD);
        data.addFolder("archive").add("annual report.csv", "csv", "Figures of the year", null, null, OLD);
        files.getRoot().addFolder("other").add("report.txt", "txt", null, null, null, new Date());
        return new BaseInformationServicesModel(new InformationService(files));
    }

    /** Runs the command whose id follows the marker in the page, with the request parameters given. */
    static void run(HttpActionProvider provider, String html, String marker, String... parameters) {
        // The command id must follow the marker within the same attribute value, since the pattern
        // stops at a quote; the first such match is used.
        Matcher cmd = Pattern.compile(Pattern.quote(marker) + "[^\"]*CMDID=(\\d+)").matcher(html);
        assertTrue(cmd.find(), html);
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/app/page");
        request.addParameter("CMDID", cmd.group(1));
        request.addParameter("APNAME", "ap");
        // Parameters come as name and value pairs, each name prefixed with the provider name ap
        // and an underscore, like the field names on the page.
        for (int i = 0; i < parameters.length; i += 2) {
            request.addParameter("ap_" + parameters[i], parameters[i + 1]);
        }
        assertTrue(provider.executeCommand(request, new MockHttpServletResponse(), null));
    }

    /**
     * Keeps the table body and turns each row into the label of its first cell plus a semicolon.
     * It then drops every tag and all whitespace, so annual report.csv reads annualreport.csv.
     */
    static String results(String html) {
        return html.substring(html.indexOf("<tbody"), html.indexOf("</tbody>")).replaceAll("(?s)<td[^>]*><label>([^<]*)</label></td>\\s*<td.*?</tr>", "$1;").replaceAll("<[^>]*>|\\s", "");
    }

    @Test
    void searchesForANameUnderAFolderAndListsTheMatchesSortable() throws Exception {
        RemoteFileSearch search = new RemoteFileSearch(model());
        HttpActionProvider provider = new HttpActionProvider("ap");
        search.setActionProvider(provider);
        search.setStartingLocation("/data", null);
        String html = render(search);
        String form = search.getFormObject().getName();
        assertTrue(html.contains("<form id=\"" + form + "\" name=\"" + form + "\" method=\"post\" action=\"/app/page?CMDID="), html);
        assertTrue(html.contains("name=\"ap_searchText\"") && html.contains("<option  value=\"Keywords\">Keywords</option>"), html);
        // The place list offers the root and the starting folder, with /data selected.
        assertTrue(html.contains("<option  value=\"/\">/</option>\n<option selected=\"selected\"  value=\"/data\">data</option>"), html);
        // The recursive choice starts off and disabled.
        assertTrue(html.contains("name=\"ap_recursive\" value=\"false\" disabled=\"disabled\""), html);
        assertTrue(html.contains("No files were found."), html);
        // the search is in a collapsed section
        assertTrue(html.contains("_expandCollapse_content\" style=\"display: none\""), html);

        // The name match ignores case: REPORT finds report.csv in /data, notes.txt does not match,
        // and without recursion the archive folder is skipped.
        run(provider, html, "action=\"", "searchText", "REPORT", "searchContext", "Name", "startingPath", "/data", "recursive", "false",
                "searchDateTimeType", "none");
        html = render(search);
        assertEquals("report.csv;", results(html));
        // the fields show the search made
        assertTrue(html.contains("name=\"ap_searchText\" value=\"REPORT\""), html);

        // Searching recursively adds annual report.csv from /data/archive, listed after the match
        // in /data.
        run(provider, html, "action=\"", "searchText", "report", "searchContext", "Name", "startingPath", "/data", "recursive", "true",
                "searchDateTimeType", "none");
        html = render(search);
        assertEquals("report.csv;annualreport.csv;", results(html));

        // The first click on the sort link puts annual report.csv first; the second click reverses
        // that.
        run(provider, html, "_c1_SORT_ACTION_a\" href=\"");
        html = render(search);
        assertEquals("annualreport.csv;report.csv;", results(html));
        run(provider, html, "_c1_SORT_ACTION_a\" href=\"");
        html = render(search);
        assertEquals("report.csv;annualreport.csv;", results(html));
        // a new search is shown in the order chosen
        run(provider, html, "action=\"", "searchText", "re", "searchContext", "Name", "startingPath", "/", "searchDateTimeType", "none");
        // From /, the name part re matches report.txt, report.csv and annual report.csv but not
        // notes.txt, and the matches keep the descending order of the last sort.
        assertEquals("report.txt;report.csv;annualreport.csv;", results(render(search)));
    }

    @Test
    void aSearchWithoutActionProviderStartingAtAPathThatIsNoFolderIsWrittenWithNoPlacesToSearch() throws Exception {
        RemoteFileSearch search = new RemoteFileSearch(model());
        search.setStartingLocation("/gone", null);
        String html = render(search);
        // With no such folder and no action provider, the place list is written empty.
        assertTrue(html.contains("name=\"" + search.getId() + "_searchWhere\" size=\"1\" class=\"rfs_SearchWhereComponent\" style=\"z-index:1;\">\n</select>"), html);
    }

    @Test
    void firstSearchControlWritesItsFormAndItsSearchActionSearchesTheModel() throws Exception {
        BaseInformationServicesModel model = model();
        com.ralnoro.servlet.tbeans.remotefileselector.html.RemoteFileSearch search =
                new com.ralnoro.servlet.tbeans.remotefileselector.html.RemoteFileSearch(model, null, null);
        HttpActionProvider provider = new HttpActionProvider("ap");
        search.setActionProvider(provider);
        String html = render(search);
        String id = search.getId();
        // The first-generation control writes its search area hidden until search mode is on.
        assertTrue(html.contains("<div id=\"" + id + "_DisplayArea\" style=\"display: none\""), html);
        assertTrue(html.contains("<form id=\"" + id + "_RFSSearchForm\" name=\"" + id + "_RFSSearchForm\" method=\"post\" action=\"/app/page?CMDID="), html);
        // The time limit field starts at 1.
        assertTrue(html.contains("name=\"ap_searchText\"") && html.contains("name=\"ap_limitValue\" value=\"1\""), html);
        assertTrue(html.contains("<option  value=\"modified\">Modified</option>") && html.contains("<option  value=\"Weeks\">Weeks</option>"), html);
        assertTrue(html.contains("<option selected=\"selected\"  value=\"/\">/</option>"), html);
        assertTrue(html.contains("sas_RemoteFileSelector_processSearch('" + id + "_RFSSearchForm','ap_','ap_searchDateTimeType','ap_limitValue','ap_unitType')"), html);

        // "report" in the descriptions of the files modified in the last two days
        run(provider, html, "action=\"", "searchText", "report", "searchContext", "Desc", "searchDateTimeType", "modified", "limitValue", "2",
                "unitType", "Days");
        // Only notes.txt mentions report in its description, and its epoch date is outside the
        // last two days, so nothing is found.
        assertEquals(0, model.getRowCount());
        run(provider, html, "action=\"", "searchText", "figures", "searchContext", "Desc", "searchDateTimeType", "modified", "limitValue", "2",
                "unitType", "Days");
        // figures is in the descriptions of report.csv and annual report.csv, but only report.csv
        // was modified within two days.
        assertEquals(1, model.getRowCount());
        assertEquals("report.csv", model.getValueAt(0, 0));
        // a limit that is not a number sets none
        run(provider, html, "action=\"", "searchText", "figures", "searchContext", "Desc", "searchDateTimeType", "modified", "limitValue", "two",
                "unitType", "Days");
        // Without a limit, both files whose descriptions hold figures are found.
        assertEquals(2, model.getRowCount());

        // A posted request with searchMode on opens the search area and fills the text field from
        // the ap_searchText parameter.
        MockHttpServletRequest posted = com.ralnoro.Pages.request();
        posted.addParameter("searchMode", "on");
        posted.addParameter("ap_searchText", "figures");
        html = render(search, posted);
        assertTrue(html.contains("<div id=\"" + id + "_DisplayArea\" style=\"display: block\""), html);
        assertTrue(html.contains("name=\"ap_searchText\" value=\"figures\""), html);
    }
}
