package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

/**
 * Stand-in for the PDFView widget for this build: a View made from a layout that keeps the file
 * and page it was asked to show (fields file and currentPage, with the minimap and swipe settings)
 * and draws nothing. load() throws a RuntimeException when the file is not there, as the callers'
 * catch blocks expect of a failed load.
 */
public class PDFView extends View {
	private File file;
	private int currentPage;
	private boolean showMinimap;
	private boolean swipeEnabled;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	/**
	 * Collects how the file is to be shown; load() hands it to the view.
	 */
	public class Configurator {
		private final File file;
		private int defaultPage = 1;
		private boolean showMinimap;
		private boolean enableSwipe;

		private Configurator(File file) {
			this.file = file;
		}

		public Configurator defaultPage(int defaultPage) {
			this.defaultPage = defaultPage;
			return this;
		}

		public Configurator showMinimap(boolean showMinimap) {
			this.showMinimap = showMinimap;
			return this;
		}

		public Configurator enableSwipe(boolean enableSwipe) {
			this.enableSwipe = enableSwipe;
			return this;
		}

		public void load() {
			if (!file.isFile())
				throw new IllegalStateException("PDF file not found: " + file);
			PDFView.this.file = file;
			PDFView.this.currentPage = defaultPage;
			PDFView.this.showMinimap = showMinimap;
			PDFView.this.swipeEnabled = enableSwipe;
		}
	}
}
