package unnamed;

public final class ObjectList
{

	private Object[] elementData;
	private int elementCount;
	private int capacityIncrement;

	public ObjectList()
	{
		this(8, 0);
	}

	public ObjectList(int i, int j)
	{
		if(i < 0)
			throw new IllegalArgumentException(new StringBuffer("Illegal Capacity: ").append(i).toString());
		elementData = new Object[i];
		capacityIncrement = j;
	}

	public int size()
	{
		return elementCount;
	}

	public Object get(int i)
	{
		checkIndex(i);
		return elementData[i];
	}

	public void add(Object obj)
	{
		ensureCapacity(elementCount + 1);
		elementData[elementCount++] = obj;
	}

	public Object removeAt(int i)
	{
		checkIndex(i);
		Object obj = elementData[i];
		closeGap(i);
		return obj;
	}

	public void clear()
	{
		for(int i = 0; i < elementCount; i++)
			elementData[i] = null;

		elementCount = 0;
	}

	public void ensureCapacity(int i)
	{
		int j = elementData.length;
		if(i > j)
		{
			Object aobj[] = elementData;
			int k = capacityIncrement > 0 ? j + capacityIncrement : j >> 1;
			if(k < i)
				k = i;
			elementData = new Object[k];
			System.arraycopy(aobj, 0, elementData, 0, elementCount);
		}
	}

	private void checkIndex(int i)
	{
		if(i < 0 || i >= elementCount)
			throw new IndexOutOfBoundsException(new StringBuffer("Index: ").append(i).append(", Size: ").append(elementCount).toString());
		else
			return;
	}

	private void closeGap(int i)
	{
		int j = (elementCount - i) - 1;
		if(j > 0)
			System.arraycopy(elementData, i + 1, elementData, i, j);
		elementData[--elementCount] = null;
	}
}
