/*
 * Keeps the last three partial recognition results and accepts a result only when the newest
 * repeats the one before it.
 */
package cn.talnovex.service.listener.voice;

import java.util.ArrayList;
import java.util.List;

/**
 * 部分 STT 结果的处理
 */
public class BaseSTTListener
{
	protected List<String> mSTTList = new ArrayList<String>();
	
	protected BaseSTTListener()
	{
		
	}
	
	/**
	 * 添加新的识别单词或小短句数据，大多数用于语音识别回调数据过多的清洗
	 * @param str 识别的单词或小短句
	 */
	public void addSTTContent(String str)
	{
		if (mSTTList.size() >= 3)
		{
			mSTTList.remove(0);
		}
		mSTTList.add(str);
	}
	
	/**
	 * 仅用于部分语音结果的回调数据的过滤条件
	 * @return true-语音识别结果合法，否则亦然
	 */
	public boolean isValidate()
	{
		boolean result = false;
		// A single entry never passes. With three entries the oldest must differ: ["a","b","b"]
		// passes but ["b","b","b"] fails, so a held word fires once.
		if (mSTTList.size() == 2 && mSTTList.get(1).equals(mSTTList.get(0)))
		{
			result = true;
		}
		else if (mSTTList.size() == 3 && mSTTList.get(2).equals(mSTTList.get(1))
				&& !mSTTList.get(2).equals(mSTTList.get(0)))
		{
			result = true;
		}
		return result;
	}
}
