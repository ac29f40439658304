// Stand-in for Tensura's per-player data: the character reset counter and reset progress (0 none, 1 resetting, 2 choosing).
package io.github.manasmods.tensura.storage.player;

public interface ITensuraPlayer {
    int getResetCounter();
    void setResetCounter(int counter);
    int getInResetProgress();
    void setInResetProgress(int progress);
}
