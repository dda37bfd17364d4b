/*
 * A linear byte buffer that is filled from the tail and drained from the head in chunks of at most
 * 20 bytes. front and rear only move forward, so space is reclaimed only when prepare finds
 * everything read and allocates a fresh array of the requested size. The array starts unallocated,
 * so prepare must be called before any put.
 */
package com.garrenia.xuanwheel.tools.ble;

public class BLEDataQueue
{
	public int SIZE = 1;

	private byte[] messageSendQueue;

	private int rear = 0, front = 0;

	private int content,length=20;

	/**
	 * Returns false and keeps the old buffer while unread bytes remain, so pending data is never
	 * overwritten.
	 */
	public boolean prepare(int length)
	{
		boolean finish = false;
		if (front == rear)
		{
			this.SIZE=length;
			rear = 0;
			front = 0;
			messageSendQueue = new byte[SIZE];
			finish = true;
		}
		return finish;
	}
	
	/**
	 *尾部添加单个数据 
	 */
	public boolean put(byte dat)
	{
		if (rear >= SIZE)
		{
			return false;
		}
		messageSendQueue[rear++] = dat;
		return true;
	}

	/**
	 *尾部添加多个数据 
	 */
	public boolean put(byte[] data)
	{
		return put(data, data.length);
	}

	/**
	 *尾部添加多个数据 指定数量
	 */
	public boolean put(byte[] data, int dataLenth)
	{
		boolean finish = false;
		// All-or-nothing: a block that does not fit in the remaining space is rejected without
		// copying any byte.
		if (rear + dataLenth <= SIZE&&dataLenth>=0)
		{
			for (int i = 0; i < dataLenth; i++)
			{
				messageSendQueue[rear++] = data[i];
			}
			finish = true;
		}
		return finish;
	}

	/**
	 *头部取出最大长度20 有多少取多少
	 */
	public  byte[] get()
	{
		byte[] data;
		// Example: with 45 bytes queued, successive calls return 20, 20 and 5 bytes, and after
		// that empty arrays.
		if (getlength() >=20)
		{
			length=20;
			data = new byte[length];
			for (int i = 0; i < length; i++)
			{
				data[i] = messageSendQueue[front++];
			}
		}
		else
		{
			int length=getlength();
			data = new byte[length];
			for (int i = 0; i < length; i++)
			{
				data[i] = messageSendQueue[front++];
			}
		}
		return data;
	}

	/**
	* 是否已经满了
	*
	* @return 队列是否已满
	*/
	public boolean isFull()
	{
		return rear == SIZE ? true : false;
	}

	/**
	* 是否已经空了
	*
	* @return 队列是否为空
	*/
	public boolean isEmpty()
	{
		return front == rear ? true : false;
	}

	/**
	* 获取队列的长度
	*
	* @return 当前队列中有效数据的数量
	*/
	public int getlength()
	{
		return rear - front;
	}

	public void recycle()
	{
		messageSendQueue=null;
		front=0;
		rear=0;
	}
	
	private void rebase()
	{
		front+=-length;
		if(front<0){
			front=0;
		}
	}
}
