/*
 * Unchecked exception that carries only a message string.
 */
package sow.ba;

public class ControlException extends RuntimeException{
    public ControlException(String msg){
        super(msg);
    }
}
