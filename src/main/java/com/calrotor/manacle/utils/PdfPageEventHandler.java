package com.calrotor.manacle.utils;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the report pages' header (the date the report was made) and footer (the page number).
 */
public class PdfPageEventHandler extends PdfPageEventHelper {

    private final Font font = new Font(Font.HELVETICA, 8, Font.ITALIC);
    private final String createdOn = new SimpleDateFormat("MMM dd, yyyy hh:mm a").format(new Date());

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        PdfContentByte canvas = writer.getDirectContent();
        ColumnText.showTextAligned(canvas, Element.ALIGN_RIGHT,
                new Phrase("Generated on " + createdOn, font),
                document.right(), document.top() + 10, 0);
        ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER,
                new Phrase("Page " + writer.getPageNumber(), font),
                (document.left() + document.right()) / 2, document.bottom() - 20, 0);
    }
}
