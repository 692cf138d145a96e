package unnamed;

/**
 * Pools sprites through their next/previous links. Free nodes form a queue from head to tail, and
 * handed-out nodes form the active list from active to lastActive. The links are shared, so a node
 * is in only one list at a time.
 */
public final class NodePool {

	private AnimatedSprite head, tail;							// first and last nodes in the queue
	public AnimatedSprite active;								// first active node (doubly linked list)
	
	private AnimatedSprite reuseCursor;							// cursor used in pseudo-circular queue when out of nodes
	private AnimatedSprite lastActive;							// most recently acquired node (end of the active list)
	
	
	public NodePool(AnimatedSprite[] nodesArray){
		// With no nodes, nothing is linked and every pointer stays null.
		if (nodesArray == null || nodesArray.length < 1)		// stop if there aren't enough nodes to make a queue
			return;
		
		head = nodesArray[0];									// first element points to queue head
		tail = nodesArray[nodesArray.length - 1];				// last element points to queue tail
		
		for (int i = 0; i < nodesArray.length; i++){			// loop through array
			if (i < nodesArray.length - 1)						// not at end
				nodesArray[i].next = nodesArray[i + 1];			//     make current node point to next in line
			
			else												// at end
				nodesArray[i].next = null;						//     make queue tail point to nothing
			
			if (i > 0)											// not at beginning
				nodesArray[i].previous = nodesArray[i - 1];		//     make current node point to previous in line
				
			else												// at beginning
				nodesArray[i].previous = null;					//     make queue head point to nothing
		}
	}
	
	
	/**
	 * Takes the queue head and appends it after lastActive, the end of the active list.
	 */
	public final AnimatedSprite acquire(){
		AnimatedSprite result;									// keep track of retrieved node to return
		
		if (head != null){										// if free nodes remain in the queue
			if (head.next != null)								//     and queue isn't empty after dequeuing this node
				head.next.previous = null;						//         make queue head point to nothing
			
			result = head; 										// set result to queue head
			head = head.next;									// make queue head point to next in queue
			result.next = null;									// dequeue node from queue
			
			if (lastActive != null){							// if the active list has an end
				result.previous = lastActive;					//     make queue head point back to the last active node
				lastActive.next = result;						//     make the last active node point to queue head
			}
			
			lastActive = result;								// queue head is now the last active node
			
			if (reuseCursor == null) reuseCursor = result;
			if (active == null) active = result;				// first acquired node starts the active list
			if (tail == result) tail = null;					// clear tail pointer when queue is empty
			
			return result;										// return this particular node
		}
		
		// With the queue empty, active nodes are handed out again in list order from reuseCursor,
		// wrapping back to active after the last one. The node stays in the active list and now
		// serves a second caller.
		result = reuseCursor;									// out of nodes fallback, reuses active nodes in turn
		
		if (reuseCursor == null){
			reuseCursor = active;
			result = reuseCursor;
		}
		reuseCursor = reuseCursor.next;
		
		return result;
	}
	
	
	/**
	 * The node must currently be in the active list. It is unlinked there and appended to the
	 * queue tail.
	 */
	public final void release(AnimatedSprite node){
		if (node.previous != null)								// if node is not queue head
			node.previous.next = node.next;						//     precede this node with next node
		
		if (node.next != null)									// if node is not queue tail
			node.next.previous = node.previous;					//     pursue this node with previous node
		
		// These pointers must be moved before node.next is cleared below.
		if (reuseCursor == node) reuseCursor = node.next;       // move reuse cursor off the released node
		if (active == node) active = node.next;					// move active pointer off the released node
		if (lastActive == node) lastActive = node.previous;		// move last active pointer off the released node

		node.next = null;										// make node point to nothing (deactivate it)
		
		// head and tail are always both null or both set. An empty queue therefore takes this
		// branch and the else below, leaving the node with no previous.
		if (head == null){										// if queue is empty
			head = node;										//     make queue head the node
			node.previous = null;								//     make node point to nothing
		}
		
		if (tail != null){										// if queue tail exists
			node.previous = tail;								//     make queue tail precede the node
			tail.next = node;									//     make queue tail point to the node
		}
		
		else node.previous = null;                              // else if queue tail doesn't exist
		
		tail = node;											// node is now the queue tail
	}
}
