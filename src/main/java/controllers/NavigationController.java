/*
 * Request-scoped JSF bean whose public methods each send the browser to one fixed page. Each one
 * redirects to the content URL from Utilities plus a relative path. All of them go through one
 * private helper, so the base URL and the error handling live in one place.
 */
package controllers;

import java.io.IOException;
import java.io.Serializable;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;

import other.Utilities;

@ManagedBean
@RequestScoped
public class NavigationController implements Serializable{  
    
    /**
     * Builds the target by joining two strings, so href must be relative with no leading slash,
     * e.g. the base followed by "about/about.xhtml". A failure while resolving the base URL or
     * while redirecting is only printed to standard output. The caller gets no exception, and the
     * response goes on without a redirect.
     */
    private void navigateTo(String href)  {
        try {
           FacesContext.getCurrentInstance().getExternalContext().redirect(Utilities.getContentURL() + href);
        } catch (ClassNotFoundException | IOException ex)  {
             System.out.println("Error: " + ex.getMessage());
        }
    }
    
    /**
     * Each moveTo method is a no-argument action that a page or another controller can call; paths
     * follow folder/page.xhtml under the content root.
     */
    public void moveToAbout(){
        navigateTo("about/about.xhtml");
    }
    
    public void moveToLogin(){
        navigateTo("login/login.xhtml");
    }
    
    public void moveToLoginError(){
        navigateTo("login/login_error.xhtml");
    }
    
    public void moveToLoginOut(){
        navigateTo("login/login_out.xhtml");
    }
    
    public void moveToLoginSuccess(){
        navigateTo("login/login_success.xhtml");
    }
    
    public void moveToRegistration(){
        navigateTo("registration/registration.xhtml");
    }
    
    public void moveToRegistrationError(){
        navigateTo("registration/registration_error.xhtml");
    }
    
    public void moveToRegistrationSuccess(){
        navigateTo("registration/registration_success.xhtml");
    }
    
    public void moveToUserInfo(){
        navigateTo("user/user_info.xhtml");
    }
    
    public void moveToUserCategories(){
        navigateTo("user/user_categories.xhtml");
    }
    
    public void moveToUserDeleteSuccess(){
        navigateTo("user/user_delete_success.xhtml");
    }
    
    public void moveToUserDeleteError(){
        navigateTo("user/user_delete_error.xhtml");
    }
    
    public void moveToVisitsHistory() {
        navigateTo("visits/visits_history.xhtml");
    }
    
    public void moveToVisitsCustomFilter() {
        navigateTo("visits/visits_custom_filter.xhtml");
    }
    
    public void moveToVisitsTop() {
        navigateTo("visits/visits_top.xhtml");
    }
    
    public void moveToVisitsSummary() {
        navigateTo("visits/visits_summary.xhtml");
    }
}
