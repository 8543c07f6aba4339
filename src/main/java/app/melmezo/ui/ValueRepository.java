package app.melmezo.ui;

import com.talvitec.plugin.Repository;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Repository holding a single value and notifying listeners when it is replaced.
 */
public final class ValueRepository implements Repository {

  /** Name of the repository */
  private String name;

  /** The stored value */
  private Object value = null;

  /** Change support for the stored value */
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  /** Constructor for ValueRepository.
   * @param name a String object.
   */
  public ValueRepository(final String name){
    this.name = name;
  }

  /* (non-Javadoc)
   * @see com.talvitec.plugin.Repository#getName()
   */
  @Override
  public final String getName(){
    return this.name;
  }

  /* (non-Javadoc)
   * @see com.talvitec.plugin.Repository#get()
   */
  @Override
  public final Object get(){
    return this.value;
  }

  /* (non-Javadoc)
   * @see com.talvitec.plugin.Repository#set(java.lang.Object)
   */
  @Override
  public final void set(final Object object){
    // Compares by reference, so setting the same instance fires nothing. A distinct object that
    // equals the old one is still stored, but PropertyChangeSupport sends no event when old and
    // new are non-null and equal.
    if(this.value != object){
      Object o = this.value;
      this.value = object;
      // The old value is kept so listeners get both values. Only listeners registered for all
      // events or for REPLACED receive it.
      this.changeSupport.firePropertyChange(ChangeType.REPLACED.name(), o, object);
    }
  }

  /* (non-Javadoc)
   * @see com.talvitec.plugin.Repository#addListener(java.beans.PropertyChangeListener)
   */
  @Override
  public final void addListener(final PropertyChangeListener listener){
    this.changeSupport.addPropertyChangeListener(listener);
  }

  /* (non-Javadoc)
   * @see com.talvitec.plugin.Repository#addListener(com.talvitec.plugin.Repository.ChangeType, java.beans.PropertyChangeListener)
   */
  @Override
  public final void addListener(ChangeType type, final PropertyChangeListener listener){
    // These listeners only get events whose name equals type.name().
    this.changeSupport.addPropertyChangeListener(type.name(), listener);
  }

  /* (non-Javadoc)
   * @see com.talvitec.plugin.Repository#removeListener(java.beans.PropertyChangeListener)
   */
  @Override
  public final void removeListener(final PropertyChangeListener listener){
    this.changeSupport.removePropertyChangeListener(listener);
  }

  /* (non-Javadoc)
   * @see com.talvitec.plugin.Repository#removeListener(com.talvitec.plugin.Repository.ChangeType, java.beans.PropertyChangeListener)
   */
  @Override
  public final void removeListener(ChangeType type, final PropertyChangeListener listener){
    this.changeSupport.removePropertyChangeListener(type.name(), listener);
  }

  /* (non-Javadoc)
   * @see com.talvitec.plugin.Repository#fire(com.talvitec.plugin.Repository.ChangeType)
   */
  @Override
  public final void fire(ChangeType type){
    // The old value is passed as null, so this event is always delivered, even when nothing
    // changed.
    this.changeSupport.firePropertyChange(type.name(), null, this.value);
  }

}
