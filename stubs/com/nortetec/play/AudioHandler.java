/*
 * Stand-in for the Baidu ARM cloud phone play SDK's audio decoder and player of the TCP stream
 * (native codec, not served by any registry). It follows the start/pause/resume/release calls of
 * the player; the data source stand-in carries no audio, so nothing is played.
 */
package com.nortetec.play;

public class AudioHandler {
    private int id;
    private DataSource dataSource;
    private boolean paused = false;

    public void setId(int id) {
        this.id = id;
    }

    public void start(DataSource source) {
        dataSource = source;
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void release() {
        dataSource = null;
    }
}
