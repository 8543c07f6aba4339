/*
 * Runnable that puts a text component's caret at the end of its text by setting the caret position
 * to the text length, for example 5 for "hello".
 */
package app.melmezo.ui;

import javax.swing.text.JTextComponent;

final class CaretToEndTask implements Runnable {

    private JTextComponent textComponent;
    private CaretOwner owner;
    
    
    CaretToEndTask(CaretOwner owner, JTextComponent textComponent){
        this.owner = owner;
        this.textComponent = textComponent;
    }
    
    @Override
    public final void run(){
    
        textComponent.setCaretPosition(textComponent.getText().length());
    }
}
