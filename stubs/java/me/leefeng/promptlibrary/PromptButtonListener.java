// Stand-in for the PromptDialog library (me.leefeng.promptlibrary), which no registry serves.
package me.leefeng.promptlibrary;

public interface PromptButtonListener {
    void onClick(PromptButton button);
}
