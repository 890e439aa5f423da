/*
 * Holds one fixed-size block of semaphore slots within a linked chain of segments, sized by
 * SemaphoreKt.getSegmentSize. Clearing a slot atomically stores the cleared marker and then calls
 * the base Segment's onSlotCleaned.
 */
package app.sync;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.Segment;
import kotlinx.coroutines.internal.Symbol;

import java.util.concurrent.atomic.AtomicReferenceArray;

final class SemaphoreSegment extends Segment
{
	private final AtomicReferenceArray slots;

	public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers)
	{
		super(id, prev, pointers);
		
		// Sized by the same value that getSize reports, so every index below getSize is a valid
		// slot.
		slots = new AtomicReferenceArray(SemaphoreKt.getSegmentSize());
	}

	public int getSize()
	{
		return SemaphoreKt.getSegmentSize();
	}

	public void clearSlot(int index, Throwable cause, CoroutineContext context)
	{
		Symbol clearedSymbol = SemaphoreKt.getClearedSymbol();
		this.getSlots().set(index, clearedSymbol);
		this.onSlotCleaned();
	}

	public String toString()
	{
		return "SemaphoreSegment[id=" + this.id + ", hashCode=" + this.hashCode() + "]";
	}

	public final AtomicReferenceArray getSlots()
	{
		return slots;
	}

}
