// Plain stand-in for the android-pdfview library's PDFView: opens the file and counts its pages; draws nothing.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    /** A page object's "/Type /Page" entry; "/Pages" (the page tree) does not match. */
    private static final Pattern PAGE_TYPE = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9#_.\\-])");

    private int pageCount;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Pages found by the last load, 0 before any load. */
    public int getPageCount() {
        return pageCount;
    }

    public class Configurator {

        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        /** Reads the file and counts its pages; throws if it cannot be read. */
        public void load() {
            byte[] bytes;
            try {
                bytes = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                throw new RuntimeException("cannot read " + file, e);
            }
            Matcher m = PAGE_TYPE.matcher(new String(bytes, Charset.forName("ISO-8859-1")));
            int count = 0;
            while (m.find()) {
                count++;
            }
            pageCount = count;
        }
    }
}
