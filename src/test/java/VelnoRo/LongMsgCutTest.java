/*
 * Checks how LongMsgCut splits a 30-byte text into 20-byte pages, with and without a "(nn/mm)"
 * header, and how GB2312 characters and MaxPage shape the pages.
 */
package VelnoRo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Pages of 20 bytes, with "<" at the head of later pages and ">" at the end of earlier ones. */
class LongMsgCutTest {
	static final String TEXT = "abcdefghijklmnopqrstuvwxyz0123";

	/**
	 * GlobalVar is shared static state, so the page settings are reset before each test because
	 * one test lowers MaxPage.
	 */
	@BeforeEach
	void Pages() {
		GlobalVar.PageSpaceAscii = 20;
		GlobalVar.WithPrevPage = "<";
		GlobalVar.WithNextPage = ">";
		GlobalVar.MaxPage = 9;
	}

	static String Page(LongMsgCut cut, int index) throws Exception {
		return new String(cut.GetNewMsgContent(index), 0, cut.GetNewMsgLen(index), "GB2312");
	}

	@Test
	void WithPageIndexEveryPageIsHeadedAndMaxPageCapsThem() throws Exception {
		LongMsgCut cut = new LongMsgCut(30, TEXT.getBytes());
		assertEquals(0, cut.CutWithPageIndex());
		assertEquals(3, cut.GetNewMsgCount());
		// Each full page is 20 bytes: a 7-byte header, the marks and 12 or 11 text bytes; the last
		// page gets the 7 bytes left.
		assertEquals("(01/03)abcdefghijkl>", Page(cut, 0));
		assertEquals("(02/03)<mnopqrstuvw>", Page(cut, 1));
		assertEquals("(03/03)<xyz0123", Page(cut, 2));

		// With MaxPage 2 the second page still ends with ">" and "xyz0123" goes into no page.
		GlobalVar.MaxPage = 2;
		cut = new LongMsgCut(30, TEXT.getBytes());
		assertEquals(0, cut.CutWithPageIndex());
		assertEquals(2, cut.GetNewMsgCount());
		assertEquals("(02/02)<mnopqrstuvw>", Page(cut, 1));
	}

	@Test
	void WithoutPageIndexPagesHoldOnlyTheMarks() throws Exception {
		LongMsgCut cut = new LongMsgCut(30, TEXT.getBytes());
		assertEquals(0, cut.CutWithoutPageIndex());
		assertEquals(2, cut.GetNewMsgCount());
		assertEquals("abcdefghijklmnopqrs>", Page(cut, 0));
		assertEquals("<tuvwxyz0123", Page(cut, 1));
		assertEquals(0, cut.GetNewMsgFormat(0));
	}

	@Test
	void AHalfGB2312CharacterMovesOnToTheNextPage() throws Exception {
		String chinese = "一二三四五六七八九十";
		LongMsgCut cut = new LongMsgCut(21, ("a" + chinese).getBytes("GB2312"));
		assertEquals(0, cut.CutWithPageIndex());
		assertEquals(2, cut.GetNewMsgCount());
		// The header, "a" and five 2-byte characters fill 18 bytes; a sixth would make 21, over
		// 20, so it starts page 2.
		assertEquals(19, cut.GetNewMsgLen(0));
		assertEquals("(01/02)a一二三四五>", Page(cut, 0));
		assertEquals("(02/02)<六七八九十", Page(cut, 1));
		assertEquals(15, cut.GetNewMsgFormat(0));
	}

	@Test
	void ContentShorterThanItsLengthIsRefused() {
		assertEquals(-1, new LongMsgCut(31, TEXT.getBytes()).CutWithPageIndex());
	}
}
