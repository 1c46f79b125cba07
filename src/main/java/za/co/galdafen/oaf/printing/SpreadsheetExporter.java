/*
 * Writes the exporter's groups to a binary Excel workbook at fileName, with one sheet for each
 * top-level group. Each field goes into the cell found by looking up its own row and column in the
 * group's sorted row and column arrays, and it is merged across later columns when its width
 * reaches past them. Nested groups are stacked below their parent's rows. Fonts and cell styles
 * are found by a linear search of those already in the workbook and are created only when none
 * match. The wb field is shared by all the helpers, and numCols carries the widest column count
 * into autosizing.
 */
package za.co.galdafen.oaf.printing;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.apache.poi.hssf.util.HSSFColor;

import net.sf.jasperreports.engine.JRStyledTextAttributeSelector;

import za.co.galdafen.utils.LogUtils;
import za.co.galdafen.utils.SQLUtils;
import za.co.galdafen.utils.validation.ValidationUtils;

public class SpreadsheetExporter extends AbstractExporter {

	/**
	 * Replaced at the start of every export call, so the style, font and colour helpers only work
	 * during an export.
	 */
	private HSSFWorkbook wb;
	/**
	 * Reset only once per export and raised by every group, so a later sheet autosizes at least as
	 * many columns as an earlier sheet did.
	 */
	private int numCols=0;
	
	public void export() throws IOException {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			wb = new HSSFWorkbook();
			int sheetNo = 0;
			numCols = 0;
			for (ExporterGroup group : groups) {
				HSSFSheet sheet = wb.createSheet();
				// A blank group name falls back to a 1-based name, so the third unnamed sheet
				// becomes "Sheet3".
				String sheetName = !ValidationUtils.isBlank(group.getName()) ? group.getName(): "Sheet" + (sheetNo+1);
				wb.setSheetName(sheetNo, sheetName);
				int row = 0;
				exportGroup((DefaultExportGroup)group, sheet, row);
				for (short i=0; i<numCols; i++)
					sheet.autoSizeColumn(i);
				sheetNo++;
			}
	        // The workbook is written only after every sheet is built, and the finally block
	        // closes the stream even if building or writing fails.
	        wb.write(out);
		} finally {
			if (out != null) 
				out.close();
		}
	}
	
	/**
	 * Export a group
	 * @param group
	 * @param sheet
	 * @param row
	 * @return the next available row 
	 */
	private int exportGroup(ExporterGroup group, HSSFSheet sheet, int row) {
		Integer[] columns = group.getColumns();
		Integer[] rows = group.getRows();
		numCols = Math.max(numCols, group.getColumnCount());
		ArrayList<Exporter.Field> fields = group.getFields();
		
		// output my fields
		int maxRow = row;
		for (Exporter.Field field : fields) {
			// Both arrays must be sorted ascending and must contain the field's own coordinates.
			// The row index is offset by the group's starting row, so rows {10,40,70}, field.row
			// 40 and row 5 give absRow 6.
			int absRow = row + Arrays.binarySearch(rows, field.row);
			int column = Arrays.binarySearch(columns, field.column);
			HSSFRow excelRow = sheet.getRow(absRow);
			if (excelRow == null)
				excelRow = sheet.createRow(absRow);
			
			// set height according to field height
			if (field.element.getHeight() > excelRow.getHeightInPoints())
				excelRow.setHeightInPoints(field.element.getHeight());
			
			HSSFCell cell = excelRow.createCell(column);
			
			// now work out spread across the columns 
			int nextCol = column+1;
			// The right edge of the field is compared with the column starts. With columns
			// {0,50,100,150}, x 0 and width 120, nextCol moves from 1 to 3 and stops at the last
			// index, so columns 0 to 2 are merged.
			int endX = field.element.getX()+field.element.getWidth();
			while (nextCol < columns.length-1) {
				if (endX <= columns[nextCol]) 
					break;
				nextCol++;
			}
			
			// only merge if need to
			if (nextCol-1 > column) {
				
				// this is order dependant, so column has to preceed
				// the nextCol-1
				
				CellRangeAddress address = new CellRangeAddress(absRow, absRow, column, nextCol-1);
				sheet.addMergedRegion(address);
			}
			
			setValueOfCell(cell, field);
			setCellFormat(cell, field);
			// maxRow ends one past the lowest row used so far, which is where the next subgroup
			// starts.
			maxRow = Math.max(maxRow, absRow+1);
		}
		
		// now any inner groups
		ArrayList<ExporterGroup> subGroups = group.getGroups();
		for (ExporterGroup subGroup : subGroups) {
			// Each subgroup starts below everything placed before it, including earlier subgroups.
			maxRow = exportGroup(subGroup, sheet, maxRow);
		}
		
		return maxRow;
	}
	
	private void setCellFormat(HSSFCell cell, Exporter.Field field) {
		cell.setCellStyle(getCellStyle(field));
	}
	
	private HSSFCellStyle getCellStyle(Exporter.Field field) {
        // set up the styles
		HSSFFont font = getFont(field);
		short alignment = getAlignment(field);
    	// sigh! We need to loop through all the available cell styles and for each one,
    	// ask the same questions and compare to what we have
		int numStyles = wb.getNumCellStyles();
		
    	String pattern = field.element.getPattern();
    	// getBuiltinFormat returns -1 for a pattern that isn't built in, so the pattern is then
    	// registered as a custom format. A null pattern uses "General".
    	short dataFormat = pattern == null?-1: HSSFDataFormat.getBuiltinFormat(pattern);
    	if (dataFormat < 0) {
    		if (pattern != null) {
    			dataFormat = wb.createDataFormat().getFormat(pattern);
    		} else {
    			dataFormat = HSSFDataFormat.getBuiltinFormat("General");
    		}
    	}
    	
    	boolean wrapped = field.element.getText().contains("\n");
		
		// The first workbook style that matches font, alignment, wrap and data format is reused,
		// which keeps repeated cells from each adding a new style.
		HSSFCellStyle cellStyle = null;
		// loop
		for (short i=0; cellStyle == null && i<numStyles; i++) {
			HSSFCellStyle wbStyle = wb.getCellStyleAt(i);
			if (wbStyle.getFontIndex() == font.getIndex() &&
				wbStyle.getAlignment() == alignment &&
				wbStyle.getWrapText() == wrapped && 
			    wbStyle.getDataFormat() == dataFormat) {
				cellStyle = wbStyle;
			}
		}
		// if not found, then create a new one
		if (cellStyle == null) {
			cellStyle = wb.createCellStyle();
			cellStyle.setFont(font);
			cellStyle.setAlignment(alignment);
			cellStyle.setDataFormat(dataFormat);
			cellStyle.setWrapText(wrapped);
		}
		return cellStyle;
	}
	
	
	private short getAlignment(Exporter.Field field) {
		// Any code other than 2, 3 or 4 stays left-aligned.
		short alignment = HSSFCellStyle.ALIGN_LEFT;
		byte horizontalAlignment = field.element.getHorizontalAlignment();
		// map the element's horizontal alignment codes to the spreadsheet ones
		switch (horizontalAlignment) {
			case 2: alignment = HSSFCellStyle.ALIGN_CENTER; break;
			case 3: alignment = HSSFCellStyle.ALIGN_RIGHT; break;
			case 4: alignment = HSSFCellStyle.ALIGN_JUSTIFY; break;
		}
		return alignment;
	}
	
	private HSSFFont getFont(Exporter.Field field) {
		int numFonts = wb.getNumberOfFonts();
    	String fontName = field.element.getFontName();
    	short fontSize = (short)field.element.getFontSize();
    	boolean isBold = field.element.isBold();
    	boolean isItalic = field.element.isItalic();
    	boolean isUnderlined = field.element.isUnderline();
    	// Black is used when the element has no forecolor or when the palette gives no similar
    	// colour.
    	short colorIndex = getColorIndex(field.element.getForecolor(), HSSFColor.BLACK.index);
    	
    	// sigh! We need to loop through all the available fonts and for each one,
    	// ask the same questions and compare to what we have
    	HSSFFont font = null; // get the correct font
    	// The first font that matches all six attributes is reused. A new font is created only if
    	// none matches.
    	for (short i=0; font == null && i<numFonts; i++) {
    		HSSFFont wbFont = wb.getFontAt(i);
    		if (wbFont.getFontName().equals(fontName) &&
    		    wbFont.getFontHeightInPoints() == fontSize &&
    		    isFontBold(wbFont) == isBold &&
    		    wbFont.getItalic() == isItalic &&
    		    isFontUnderlined(wbFont) == isUnderlined && 
    		    wbFont.getColor() == colorIndex)
    		{    		    
    			font = wbFont;
    		}    	
    	}
    	// if not found, then create a new one
    	if (font == null) {
    		font = wb.createFont();
    		font.setFontName(fontName);
    		font.setFontHeightInPoints(fontSize);
    		font.setBoldweight((isBold?HSSFFont.BOLDWEIGHT_BOLD:HSSFFont.BOLDWEIGHT_NORMAL));
    		font.setUnderline((isUnderlined?HSSFFont.U_SINGLE:HSSFFont.U_NONE));
    		font.setItalic(isItalic);
    		font.setColor(colorIndex);
    	}
    	return font;
	}
	
	private short getColorIndex(Color color, short defaultIndex) {
		short colorIndex = defaultIndex;
		if (color != null) {
			// Both black and white forecolors are written with the black palette index.
			if (color.equals(Color.BLACK)) 
				return HSSFColor.BLACK.index; // black text stays black
			if (color.equals(Color.WHITE)) 
				return HSSFColor.BLACK.index; // white text is also written as black
			byte red = (byte)color.getRed();
			byte green = (byte)color.getGreen();
			byte blue = (byte)color.getBlue();
			HSSFPalette palette = wb.getCustomPalette();
			// Other colours are mapped to the closest entry in the workbook's palette.
			HSSFColor paletteColor = palette.findSimilarColor(red, green, blue);
			if (paletteColor != null)
				colorIndex = paletteColor.getIndex();
		}
		return colorIndex;
	}
	
	private void setValueOfCell(HSSFCell cell, Exporter.Field field) {
		String fieldType = field.element.getValueClassName();
		String value = field.element.getText();
		if (fieldType != null) {
			// The type is matched on the end of the class name. Commas are removed before parsing,
			// so "1,234.5" is stored as 1234.5.
			if (fieldType.endsWith("Number")) {
				// numeric
				cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
				if (value != null && value.trim().length() > 0) {
					value = field.element.getText().replace(",", "");
					cell.setCellValue(SQLUtils.fieldToDouble(value));
				}
			} else if (fieldType.endsWith("Integer")) {
				// int
				cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
				// A value that still isn't an integer once the commas are gone throws from
				// parseInt, which isn't caught here.
				if (value != null && value.trim().length() > 0) {
					// Grouping separators are removed before parsing, as for Number.
					cell.setCellValue(Integer.parseInt(value.replace(",", "")));
				}
			}else if (fieldType.endsWith("Long")) {
				// long
				cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
				if (value != null && value.trim().length() > 0) {
					// A value the formatter can't parse is logged, and the cell stays numeric with
					// no value set.
					NumberFormat fmt = getNumberFormatter(field);
					try {
						cell.setCellValue(fmt.parse(value).longValue());
					} catch (ParseException e) {
						LogUtils.logException(e);
					}
				}
			} else if (Double.class.getName().equals(fieldType)) {
				cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
				if (value != null && value.trim().length() > 0) {
					NumberFormat fmt = getNumberFormatter(field);
					try {
						cell.setCellValue(fmt.parse(value).doubleValue());
					} catch (ParseException e) {
						LogUtils.logException(e);
					}
				}
			} else {
				// text, taking the plain text of rtf markup
				cell.setCellType(HSSFCell.CELL_TYPE_STRING);
				// For rtf markup the cell gets the plain text of the styled text. Any other markup
				// writes the raw text.
				cell.setCellValue(new HSSFRichTextString(field.element.getMarkup().equals("rtf")? field.element.getStyledText(JRStyledTextAttributeSelector.ALL).getText():value));
			}
		} else {
			// An element with no value class is always written as a string.
			cell.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell.setCellValue(new HSSFRichTextString(value));
		}
	}

	private boolean isFontBold(HSSFFont wbFont) {
		// Only the exact bold weight counts as bold, so intermediate weights compare as not bold.
		if (wbFont.getBoldweight() == HSSFFont.BOLDWEIGHT_BOLD)
			return true;
		return false;
	}

	private boolean isFontUnderlined(HSSFFont wbFont) {
		// Any underline style other than none counts as underlined, so double underlines match an
		// underlined field.
		if (wbFont.getUnderline() != HSSFFont.U_NONE)
			return true;
		return false;
	}
}
