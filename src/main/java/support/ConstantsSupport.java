/*
 * Application-scoped JSF bean holding one shared Constants instance, so pages can reach its flag
 * getters through getConstants.
 */
package support;

import java.io.Serializable;

import javax.faces.bean.ApplicationScoped;
import javax.faces.bean.ManagedBean;

import other.Constants;

@ManagedBean
@ApplicationScoped
public class ConstantsSupport implements Serializable {

    // Private Properties
    private final Constants constants = new Constants();

    // Getters
    public Constants getConstants() {
        return constants;
    }

}
