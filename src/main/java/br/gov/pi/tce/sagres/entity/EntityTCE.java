package br.gov.pi.tce.sagres.entity;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * Classe base das entidades do sistema: avisa os ouvintes (beans binding)
 * das alterações de suas propriedades.
 */
@MappedSuperclass
public class EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    @Transient
    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
