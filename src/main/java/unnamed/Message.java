/*
 * A text label that rises one pixel per update, drawn centred through GameUtil's buffer, until it
 * climbs above bandTop + 4 and marks itself finished; next chains labels for CircularList.
 */
package unnamed;

public final class Message {

    private String text;
    private int posX;
    private int posY;

    public boolean finished;
    public Message next;

    public Message(final String text, final int x, final int y) {
        this.posX = x;
        this.posY = y;
        this.text = text;
    }

    /**
     * Lets a finished label be reused.
     */
    public final void reset(final String text, final int x, final int y) {
        this.posX = x;
        this.posY = y;
        this.text = text;
        finished = false;
    }

    public final void update() {
        this.posY--;
        if (this.posY < Background.bandTop + 4) {
            this.finished = true;
            return;
        }
        GameUtil.appendChars(text);
        GameUtil.drawBuffer(this.posX, this.posY);
    }
}
