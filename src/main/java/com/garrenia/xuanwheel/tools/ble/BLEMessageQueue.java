/*
 * A fixed 4096-byte FIFO kept packed at index 0. Puts append at rear, and each get shifts every
 * remaining byte down, so rear always equals the byte count. The empty and full states are kept in
 * flags that every put and get updates, not derived from rear when asked.
 */
package com.garrenia.xuanwheel.tools.ble;

public class BLEMessageQueue
{
	/**
	 * Set to the current length only after a successful block put; single-byte puts and gets leave
	 * it unchanged.
	 */
	public int   maxLenth ;
	
	private int SIZE = 4096;

	private byte[] messageSendQueue;

	private int rear = 0;

	private boolean isEmpty = true, isFull = false;

	public BLEMessageQueue(){
		maxLenth = 1;
		messageSendQueue = new byte[SIZE];
	}

	public void QueueClear()
	{
		rear = 0;
		isEmpty = true;
		isFull = false;
	}

	/**
	 * 队列添加单个数据
	 * 
	 * @param dat
	 *            需要加进队列的数据
	 * @return 成功与否
	 */
	public boolean put(byte dat)
	{
		boolean GoodPut = false;
		if (!isFull)
		{
			messageSendQueue[rear] = dat;
			rear++;
			if (isEmpty)
				isEmpty = false;
			isFull = rear == SIZE;
			GoodPut = true;
		}
		return GoodPut;
	}

	/**
	 * 队列添加多个数据
	 * 
	 * @param data
	 *            需要加进队列
	 * @return 成功与否
	 */
	public boolean put(byte[] data)
	{
		boolean GoodPut = false;
		if (!isFull)
		{
			int dataLenth = data.length;
			// A block that does not fit is rejected whole, and the queue is left untouched.
			if (rear + dataLenth <= SIZE)
			{
				for (int i = 0; i < dataLenth; i++)
				{
					messageSendQueue[rear++] = data[i];
				}
				GoodPut = true;
				if (isEmpty)
					isEmpty = false;
				isFull = rear == SIZE;
				maxLenth=getlength();
			}
		}
		return GoodPut;
	}

	/**
	 * 队列从头部取出
	 * 
	 * @return 取出的数据
	 */
	public byte get()
	{
		// On an empty queue rear stays 0, and the byte at index 0 is returned and then zeroed.
		byte temp = messageSendQueue[0];
		if (rear > 0)
			rear--;
		for (int i = 0; i < rear; i++)
		{
			messageSendQueue[i] = messageSendQueue[i + 1];
		}
		// Zeroes the slot left free by the shift.
		messageSendQueue[rear] = 0;
		if (rear == 0)
			isEmpty = true;
		if (isFull)
			isFull = false;
		return temp;
	}

	/**
	 * 队列获取多个数据
	 * 
	 * @param data
	 *            存储获取数据的地方
	 * @return 成功与否
	 */
	public boolean get(byte[] data)
	{
		boolean finish = false;
		int dataLenth = data.length;
		// Succeeds only when at least data.length bytes are queued. Example: with 10 queued and 4
		// requested, bytes 0-3 are copied out and bytes 4-9 move down to 0-5, leaving rear at 6.
		if (getlength() >= dataLenth)
		{
			for (int i = 0; i < dataLenth; i++)
			{
				data[i] = messageSendQueue[i];
			}
			rear -= dataLenth;
			for (int i = 0; i < rear; i++)
			{
				messageSendQueue[i] = messageSendQueue[i + dataLenth];
			}
			if (rear == 0)
				isEmpty = true;
			if (isFull)
				isFull = false;
			finish = true;
		}
		return finish;
	}

	/**
	* 是否已经满了
	*
	* @return 队列是否已满
	*/
	public boolean isFull()
	{
		return isFull;
	}

	/**
	* 是否已经空了
	*
	* @return 队列是否为空
	*/
	public boolean isEmpty()
	{
		return isEmpty;
	}

	/**
	* 获取队列的长度
	*
	* @return 当前队列中有效数据的数量
	*/
	public int getlength()
	{
		return rear - 0;
	}
}
