/*
 * Splits one long byte message into pages, each kept as a ShortMsg, with a per-page byte capacity
 * taken from GlobalVar. Pages after the first start with a configured prefix. Every full page ends
 * with a configured suffix, and the closing remainder page does not. A page boundary moves back
 * one byte when it would split a two-byte non-ASCII character. CutWithPageIndex also reserves
 * PAGE_INDEX_LEN bytes at the head of each page of a multi-page result and then stamps "(nn/mm)"
 * there through AddPageIndex; CutWithoutPageIndex does not. Callers construct the object with a
 * length and content, call one cut method, then read the pages by index through the getters.
 */
package VelnoRo;

public class LongMsgCut
{	/*长短信分拆、整理类*/
	private int OldMsgLen;//原消息长度
	private byte[] OldMsgContent;//原消息内容
	/**
	 * Fixed at 100 slots; the cut methods fill it from index 0 up to Count-1.
	 */
	private ShortMsg NewMsg[] = new ShortMsg[100];//分拆后的短消息列表
	/**
	 * Number of pages stored. It starts at 0 and no method resets it, so a second cut on the same
	 * instance keeps counting from the first.
	 */
	private int Count = 0;

	public LongMsgCut(int MsgLen,byte[] MsgContent)
	{	/*构造函数，设置消息<长度>及<内容>*/
		OldMsgLen = MsgLen;
		OldMsgContent = MsgContent;
	}

	public int GetNewMsgCount()
	{	/*获取分拆后短消息的<个数>*/
		return Count;
	}

	public byte[] GetNewMsgContent(int index)
	{	/*获取指定索引的<内容>*/
		// Any index outside 0..Count-1 returns null instead of throwing, and that includes every
		// index before a cut has run.
		if((index<0) || (index>=Count))
			return null;
		return NewMsg[index].GetMsgContent();
	}

	public int GetNewMsgLen(int index)
	{	/*获取指定索引的<长度>*/
		if((index<0) || (index>=Count))
			return -1;
		return NewMsg[index].GetMsgLen();
	}

	public int GetNewMsgFormat(int index)
	{	/*获取指定索引的<消息格式>*/
		// Out of range gives -1; otherwise the 0 or 15 code that ScanContent set for that page.
		if((index<0) || (index>=Count))
			return -1;
		return NewMsg[index].GetMsgFormat();
	}

	/**
	 * Returns -1 without cutting when the stated length disagrees with the array length, or when
	 * prefix plus suffix would not fit in a page. Otherwise it returns 0, even when it stops at
	 * GetMaxPage pages and later bytes are not stored.
	 */
	public int CutWithPageIndex()
	{	/*拆分长短信（包括页首、页尾），并在每页前边加入引导信息，如（01/05）*/
		int CurrentIndex = 0;
		if(OldMsgLen != OldMsgContent.length)
			return -1;
		// The prefix and suffix are encoded with the platform default charset, so their byte
		// lengths, not their character counts, size each page.
		byte[] WithPrevPage=GlobalVar.GetWithPrevPage().getBytes();//页首
		byte[] WithNextPage=GlobalVar.GetWithNextPage().getBytes();//页尾
		int nPrevLen = WithPrevPage.length;//页首长度
		int nNextLen = WithNextPage.length;//页尾长度
		if(nPrevLen+nNextLen>GlobalVar.GetPageSpaceAscii())
			return -1;
		while(true)
		{
			// Count is raised before each page is built and lowered again if it passes GetMaxPage,
			// so it ends equal to the number of pages stored.
			Count++;
			if(Count>GlobalVar.GetMaxPage())
			{
				Count--;
				break;
			}
			else if(Count==1)//第一个消息(多个)
			{
				// A message that fits in one page is stored as is, with no index area, prefix or
				// suffix.
				if(OldMsgLen<=GlobalVar.GetPageSpaceAscii())//完整信息，一个消息
				{
					NewMsg[Count-1] = new ShortMsg();
					NewMsg[Count-1].SetMsgContent(OldMsgContent);
					CurrentIndex = CurrentIndex + OldMsgLen;
					NewMsg[Count-1].SetMsgLen(OldMsgLen);
					NewMsg[Count-1].SetMsgFormat(ScanContent(NewMsg[Count-1].GetMsgContent()));
					break;
				}
				else if(OldMsgLen>=GlobalVar.GetPageSpaceAscii())//消息被分为多段
				{
					if(OldMsgLen>GlobalVar.GetPageSpaceAscii())
					{
						// First page: the first PAGE_INDEX_LEN bytes stay zero for AddPageIndex,
						// and the body fills up to the suffix. For example, with a page space of
						// 140, a suffix of 3 and an index length of 7, 130 message bytes go to
						// positions 7..136 and the suffix to 137..139.
						byte[] Content = new byte[GlobalVar.GetPageSpaceAscii()];
							//长度为一页空间容量，页首为空，页尾单闭
						for(int i=0;i<GlobalVar.GetPageSpaceAscii()-nNextLen-GlobalVar.PAGE_INDEX_LEN;i++)
						{
							Content[GlobalVar.PAGE_INDEX_LEN+i] = OldMsgContent[CurrentIndex];
							CurrentIndex++;
						}
						// Counting non-ASCII bytes over the whole page assumes each such character
						// takes two bytes. An odd count means the last copied byte is the first
						// half of a character, so that byte is handed back to the next page.
						if((GetNonAsciiCount(Content))%2!=0)//若非ASCII字节数为奇数则拆分不完整，回退一个字节
						{
							CurrentIndex--;
							NewMsg[Count - 1] = new ShortMsg();
							//封闭需进行封闭行为
							int i;
							// The suffix shifts one position left and overwrites the handed-back
							// byte, and the page is trimmed to space-1 bytes. In the example
							// above, the suffix lands on 136..138 and the page is 139 bytes long.
							for(i=0;i<nNextLen;i++)
							{
								Content[GlobalVar.GetPageSpaceAscii()-nNextLen-1+i] = WithNextPage[i];
							}

							byte[] ContentCopy = new byte[GlobalVar.GetPageSpaceAscii()-1];
							for(int j=0;j<GlobalVar.GetPageSpaceAscii()-1;j++)//赋值给新申请的数组
							{
								ContentCopy[j] = Content[j];
							}
							NewMsg[Count-1].SetMsgContent(ContentCopy);
							NewMsg[Count-1].SetMsgLen(GlobalVar.GetPageSpaceAscii()-1);

							NewMsg[Count-1].SetMsgFormat(ScanContent(NewMsg[Count-1].GetMsgContent()));
							continue;
						}
						NewMsg[Count - 1] = new ShortMsg();//不用进行封闭处理
						for(int k=0;k<nNextLen;k++)
						{
							Content[GlobalVar.GetPageSpaceAscii()-nNextLen+k] = WithNextPage[k];
						}

						NewMsg[Count-1].SetMsgContent(Content);
						NewMsg[Count-1].SetMsgLen(GlobalVar.GetPageSpaceAscii());
						NewMsg[Count-1].SetMsgFormat(ScanContent(NewMsg[Count-1].GetMsgContent()));
					}
					continue;
				}
			}
			else//不是第一个消息
			{
				// Later pages: if what remains, plus the prefix and the index area, fits in one
				// page, it becomes the closing page. That page is sized exactly, carries no
				// suffix, and ends the loop.
				if(OldMsgContent.length-CurrentIndex+nPrevLen+GlobalVar.PAGE_INDEX_LEN <= GlobalVar.GetPageSpaceAscii())
					//剩余消息加上页首和7位页码可装完
				{
					byte[] Content = new byte[OldMsgContent.length-CurrentIndex+nPrevLen+GlobalVar.PAGE_INDEX_LEN];
					for(int i=0;i<nPrevLen;i++)
					{
						Content[GlobalVar.PAGE_INDEX_LEN+i] = WithPrevPage[i];
					}
					int k = CurrentIndex;
					for(int j=0;j<OldMsgContent.length-k;j++)
					{
						Content[GlobalVar.PAGE_INDEX_LEN+nPrevLen+j] = OldMsgContent[CurrentIndex];
						CurrentIndex++;
					}

					NewMsg[Count-1] = new ShortMsg();
					NewMsg[Count-1].SetMsgContent(Content);
					NewMsg[Count-1].SetMsgLen(Content.length);
					NewMsg[Count-1].SetMsgFormat(ScanContent(NewMsg[Count-1].GetMsgContent()));
					break;
				}
				else//剩余报文需要拆多段处理
				{
					// Otherwise a full page takes the prefix and then space minus prefix, suffix
					// and index area message bytes, with the same odd-byte rollback. With a prefix
					// of 3 in the earlier example, that is 127 message bytes.
					if(OldMsgContent.length-CurrentIndex+nPrevLen+GlobalVar.PAGE_INDEX_LEN>GlobalVar.GetPageSpaceAscii())
					{
						byte[] Content = new byte[GlobalVar.GetPageSpaceAscii()];
						for(int i=0;i<nPrevLen;i++)
						{
							Content[GlobalVar.PAGE_INDEX_LEN+i] = WithPrevPage[i];
						}
						for(int j=0;j<GlobalVar.GetPageSpaceAscii()-nPrevLen-nNextLen-GlobalVar.PAGE_INDEX_LEN;j++)
						{
							Content[GlobalVar.PAGE_INDEX_LEN+nPrevLen+j] = OldMsgContent[CurrentIndex];
							CurrentIndex++;
						}
						if((GetNonAsciiCount(Content))%2!=0)
						{
							CurrentIndex--;
							NewMsg[Count-1] = new ShortMsg();
							for(int i=0;i<nNextLen;i++)
							{
								Content[GlobalVar.GetPageSpaceAscii()-nNextLen-1+i] = WithNextPage[i];
							}
							byte[] ContentCopy = new byte[GlobalVar.GetPageSpaceAscii()-1];
							for(int j=0;j<GlobalVar.GetPageSpaceAscii()-1;j++)
							{
								ContentCopy[j] = Content[j];
							}
							NewMsg[Count-1].SetMsgContent(ContentCopy);
							NewMsg[Count-1].SetMsgLen(GlobalVar.GetPageSpaceAscii()-1);
							NewMsg[Count-1].SetMsgFormat(ScanContent(NewMsg[Count-1].GetMsgContent()));
						}
						else
						{
							NewMsg[Count-1] = new ShortMsg();
							for(int i=0;i<nNextLen;i++)
							{
								Content[GlobalVar.GetPageSpaceAscii()-nNextLen+i] = WithNextPage[i];
							}
							NewMsg[Count-1].SetMsgContent(Content);
							NewMsg[Count-1].SetMsgLen(GlobalVar.GetPageSpaceAscii());
							NewMsg[Count-1].SetMsgFormat(ScanContent(NewMsg[Count-1].GetMsgContent()));
						}
					}
				}
			}
			continue;
		}
		// Stamping runs only after every page exists, because each label carries the total page
		// count.
		AddPageIndex();
		return 0;
	}

	/**
	 * Same paging without the index area, so the body starts at offset 0 on the first page and
	 * right after the prefix on later pages. The cap is a fixed 99 pages, not GetMaxPage, because
	 * Count reaching 100 stops the loop before that page is stored.
	 */
	public int CutWithoutPageIndex()
	{	/*不允许添加引导信息的长短信分拆*/
		int CurrentIndex = 0;
		if(OldMsgLen != OldMsgContent.length)
			return -1;
		byte[] WithPrevPage=GlobalVar.GetWithPrevPage().getBytes();//页首
		byte[] WithNextPage=GlobalVar.GetWithNextPage().getBytes();//页尾
		int nPrevLen = WithPrevPage.length;
		int nNextLen = WithNextPage.length;
		if(nPrevLen + nNextLen>GlobalVar.GetPageSpaceAscii())
			return -1;
		while(true)
		{
			Count++;
			if(Count >= 100)
			{
				Count--;
				break;
			}
			else
			if(Count==1)
			{
				if(OldMsgLen<=GlobalVar.GetPageSpaceAscii())
				{
					NewMsg[Count-1] = new ShortMsg();
					NewMsg[Count-1].SetMsgContent(OldMsgContent);
					CurrentIndex = CurrentIndex + OldMsgLen;
					NewMsg[Count-1].SetMsgLen(OldMsgLen);
					NewMsg[Count-1].SetMsgFormat(ScanContent(NewMsg[Count-1].GetMsgContent()));
					break;
				}
				else
				if(OldMsgLen>GlobalVar.GetPageSpaceAscii())
				{
					byte[] Content = new byte[GlobalVar.GetPageSpaceAscii()];
					int j;
					// With a page space of 140 and a suffix of 3, 137 bytes go to 0..136 and the
					// suffix to 137..139. After a rollback, the page keeps 136 body bytes and is
					// 139 bytes long.
					for(j=0;j<GlobalVar.GetPageSpaceAscii()-nNextLen;j++)
					{
						Content[j] = OldMsgContent[CurrentIndex];
						CurrentIndex++;
					}
					if((GetNonAsciiCount(Content))%2!=0)//若非ASCII字节数为奇数则拆分不完整，回退一个字节
					{
						CurrentIndex--;
						NewMsg[Count - 1] = new ShortMsg();
						int i;
						for(i=0;i<nNextLen;i++)
						{
							Content[GlobalVar.GetPageSpaceAscii()-nNextLen-1+i] = WithNextPage[i];
						}

						byte[] ContentCopy = new byte[GlobalVar.GetPageSpaceAscii()-1];
						for(j=0;j<GlobalVar.GetPageSpaceAscii()-1;j++)
						{
							ContentCopy[j] = Content[j];
						}
						NewMsg[Count-1].SetMsgContent(ContentCopy);
						NewMsg[Count-1].SetMsgLen(GlobalVar.GetPageSpaceAscii()-1);

						NewMsg[Count-1].SetMsgFormat(ScanContent(NewMsg[Count-1].GetMsgContent()));
						continue;
					}
					NewMsg[Count - 1] = new ShortMsg();
					for(int k=0;k<nNextLen;k++)
					{
						Content[GlobalVar.GetPageSpaceAscii()-nNextLen+k] = WithNextPage[k];
					}

					NewMsg[Count-1].SetMsgContent(Content);
					NewMsg[Count-1].SetMsgLen(GlobalVar.GetPageSpaceAscii());

					NewMsg[Count-1].SetMsgFormat(ScanContent(NewMsg[Count-1].GetMsgContent()));
				}
			}
			else
			{
				// The closing page needs room only for the prefix here, since there is no index
				// area.
				if(OldMsgContent.length-CurrentIndex+nPrevLen<=GlobalVar.GetPageSpaceAscii())
				{
					byte[] Content = new byte[OldMsgContent.length-CurrentIndex+nPrevLen];
					for(int i=0;i<nPrevLen;i++)
					{
						Content[i] = WithPrevPage[i];
					}
					int j;
					int k = CurrentIndex;
					for(j=0;j<OldMsgContent.length-k;j++)
					{
						Content[nPrevLen+j] = OldMsgContent[CurrentIndex];
						CurrentIndex++;
					}

					NewMsg[Count-1] = new ShortMsg();
					NewMsg[Count-1].SetMsgContent(Content);
					NewMsg[Count-1].SetMsgLen(Content.length);
					NewMsg[Count-1].SetMsgFormat(ScanContent(NewMsg[Count-1].GetMsgContent()));
					break;
				}
				else
				if(OldMsgContent.length-CurrentIndex+nPrevLen>GlobalVar.GetPageSpaceAscii())
				{
					byte[] Content = new byte[GlobalVar.GetPageSpaceAscii()];
					for(int i=0;i<nPrevLen;i++)
					{
						Content[i] = WithPrevPage[i];
					}
					int j;
					for(j=0;j<GlobalVar.GetPageSpaceAscii()-nPrevLen-nNextLen;j++)
					{
						Content[nPrevLen+j] = OldMsgContent[CurrentIndex];
						CurrentIndex++;
					}
					if((GetNonAsciiCount(Content))%2!=0)//若非ASCII字节数为奇数则拆分不完整，回退一个字节
					{
						CurrentIndex--;
						NewMsg[Count - 1] = new ShortMsg();
						int i;
						for(i=0;i<nNextLen;i++)
						{
							Content[GlobalVar.GetPageSpaceAscii()-nNextLen-1+i] = WithNextPage[i];
						}

						byte[] ContentCopy = new byte[GlobalVar.GetPageSpaceAscii()-1];
						for(j=0;j<GlobalVar.GetPageSpaceAscii()-1;j++)
						{
							ContentCopy[j] = Content[j];
						}
						NewMsg[Count-1].SetMsgContent(ContentCopy);
						NewMsg[Count-1].SetMsgLen(GlobalVar.GetPageSpaceAscii()-1);
						NewMsg[Count-1].SetMsgFormat(ScanContent(NewMsg[Count-1].GetMsgContent()));
						continue;
					}
					NewMsg[Count - 1] = new ShortMsg();
					for(int k=0;k<nNextLen;k++)
					{
						Content[GlobalVar.GetPageSpaceAscii()-nNextLen+k] = WithNextPage[k];
					}
					NewMsg[Count-1].SetMsgContent(Content);
					NewMsg[Count-1].SetMsgLen(GlobalVar.GetPageSpaceAscii());
					NewMsg[Count-1].SetMsgFormat(ScanContent(NewMsg[Count-1].GetMsgContent()));
				}
			}
			continue;
		}
		return 0;
	}

	/**
	 * Overwrites the start of each page in place with "(ii/nn)", so page 3 of 12 gets "(03/12)",
	 * over the zero-filled index area left by CutWithPageIndex. A single page keeps its bytes
	 * untouched.
	 */
	private void AddPageIndex()
	{	/*多页时在每页开头写入页码，如(01/05)*/
		if(Count==1)
			return;

		for(int i=0;i<Count;i++)
		{
			byte[] tmp = NewMsg[i].GetMsgContent();
			StringBuffer tbuf = new StringBuffer("(");
			tbuf.append(PageIndexToString(i+1));
			tbuf.append("/");
			tbuf.append(PageIndexToString(Count));
			tbuf.append(")");
			String t = new String(tbuf);
			byte[] PageIndex = t.getBytes();
			for(int j=0;j<PageIndex.length;j++)
			{
				tmp[j]=PageIndex[j];
			}
			NewMsg[i].SetMsgContent(tmp);
		}
	}

	/**
	 * Pads one-digit numbers with a leading zero: 5 gives "05", 12 gives "12" and 0 gives "00".
	 * Values above 99 or below 0 give an empty string.
	 */
	private String PageIndexToString(int index)
	{	/*将页码转为两位字符串，如01*/
		String str="";
		if((index>99) || (index<0))
			return "";
		String tmp = Integer.toString(index);
		if(tmp.length() == 1)
		{
			str = str + "0" + tmp;
		}
		else
			str=tmp;
		return str;
	}

	/**
	 * Java bytes are signed, so a byte with its high bit set reads as negative, and any such byte
	 * makes the result 15. An empty array gives 0.
	 */
	private int ScanContent(byte[] Content)
	{	/*检查消息的格式，纯ASCII返回0，否则返回15*/
		int i;
		for(i=0;i<Content.length;i++)
		{
			if((Content[i]>127) || (Content[i]<0))
				return 15;
		}
		return 0;
	}

	/**
	 * Counts high-bit bytes across the whole array, where zero padding counts as ASCII. The cut
	 * methods use only the parity of this count.
	 */
	private int GetNonAsciiCount(byte[] Content)
	{	/*获取消息中非ASCII的个数*/
		int i,total=0;
		for(i=0;i<Content.length;i++)
		{
			if((Content[i]>127) || (Content[i]<0))
				total++;
		}
		return total;
	}
}
