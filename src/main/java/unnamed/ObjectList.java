/*
 * A growable array list of objects with bounds-checked access, appending, and removal that shifts
 * later elements down to keep them contiguous.
 */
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

	public ObjectList(int initialCapacity, int increment)
	{
		if(initialCapacity < 0)
			throw new IllegalArgumentException(new StringBuffer("Illegal Capacity: ").append(initialCapacity).toString());
		elementData = new Object[initialCapacity];
		capacityIncrement = increment;
	}

	public int size()
	{
		return elementCount;
	}

	public Object get(int index)
	{
		checkIndex(index);
		return elementData[index];
	}

	public void add(Object element)
	{
		ensureCapacity(elementCount + 1);
		elementData[elementCount++] = element;
	}

	public Object removeAt(int index)
	{
		checkIndex(index);
		Object removed = elementData[index];
		closeGap(index);
		return removed;
	}

	public void clear()
	{
		// Slots are nulled so removed objects are no longer referenced; the capacity is kept.
		for(int i = 0; i < elementCount; i++)
			elementData[i] = null;

		elementCount = 0;
	}

	public void ensureCapacity(int minCapacity)
	{
		int oldCapacity = elementData.length;
		if(minCapacity > oldCapacity)
		{
			Object oldData[] = elementData;
			// A positive increment grows the array by that amount, so capacity 8 with increment 4
			// becomes 12; the result is never below minCapacity.
			int newCapacity = capacityIncrement > 0 ? oldCapacity + capacityIncrement : oldCapacity >> 1;
			if(newCapacity < minCapacity)
				newCapacity = minCapacity;
			elementData = new Object[newCapacity];
			// Only the live elements are copied.
			System.arraycopy(oldData, 0, elementData, 0, elementCount);
		}
	}

	private void checkIndex(int index)
	{
		// Bounds are checked against the element count, not the array length.
		if(index < 0 || index >= elementCount)
			throw new IndexOutOfBoundsException(new StringBuffer("Index: ").append(index).append(", Size: ").append(elementCount).toString());
		else
			return;
	}

	private void closeGap(int index)
	{
		// Removing index 1 of 5 shifts 3 elements down; the vacated last slot is then nulled.
		int moveCount = (elementCount - index) - 1;
		if(moveCount > 0)
			System.arraycopy(elementData, index + 1, elementData, index, moveCount);
		elementData[--elementCount] = null;
	}
}
