package unnamed;

public final class CircularList {

    private Message head;
    private Message tail;
    public Message first;
    private Message cursor;
    private Message last;

    /**
     * Links the elements into a forward chain. A null array or one with fewer than two elements
     * leaves the list empty.
     */
    public CircularList(final Message[] elements) {
        if (elements == null) {
            return;
        }
        if (elements.length < 2) {
            return;
        }
        head = elements[0];
        tail = elements[elements.length - 1];

        for(int i = 0; i < elements.length; i++) {
            if (i < elements.length - 1) {
                elements[i].next = elements[i + 1];
            }
            else {
                elements[i].next = null;
            }
        }
    }

    /**
     * First hands out each unused element once, in order, appending it to a used chain. After that
     * it cycles through that chain. With A, B, C it returns A, B, C, A, B, C and so on.
     */
    public final Message rotate() {
        Message result;

        if (head != null) {
            // take the next unused element and append it to the used chain
            Message next = head.next;
            // Detaches the element so the used chain ends at it.
            head.next = null;

            if (last != null) {
                last.next = head;
            }
            last = head;

            if(cursor == null) {
                cursor = head;
            }

            if(first == null) {
                first = head;
            }

            if (tail == head) {
                tail = null;
            }
            result = head;
            head = next;
            return result;
        }
        else {
            // all elements used: cycle through the used chain from the first
            result = cursor;

            // At the end of the used chain the cycle restarts from the first.
            if (cursor == null) {
                cursor = first;
                result = cursor;
            }

            cursor = cursor.next;
            return result;
        }
    }
}
