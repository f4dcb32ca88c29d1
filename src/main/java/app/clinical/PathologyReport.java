package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import app.ui.windows.screen.widget.BasePanel;

/**
 * Viewer of one pathology report: the report's HTML, read-only, in a scrolling pane.
 */
public class PathologyReport extends BasePanel
{
	private final PathologyReportEntry report;

	public PathologyReport(PathologyReportEntry report)
	{
		this.report = report;
		setLayout(new BorderLayout());
		JEditorPane htmlPane = new JEditorPane("text/html", StringUtils.emptyIfNull(report.getReportHtmlWithHead()));
		htmlPane.setEditable(false);
		htmlPane.setCaretPosition(0);
		JScrollPane scroll = new JScrollPane(htmlPane);
		scroll.setPreferredSize(new Dimension(640, 480));
		add(scroll, BorderLayout.CENTER);
	}

	public PathologyReportEntry getReport()
	{
		return report;
	}

	/** Shows the report in a dialog titled with the report's title. */
	public static void show(PathologyReportEntry report)
	{
		JOptionPane.showMessageDialog(null, new PathologyReport(report), report.getTitle(), JOptionPane.PLAIN_MESSAGE);
	}
}
