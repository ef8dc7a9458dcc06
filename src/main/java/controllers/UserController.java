/*
 * Handles the account actions of one request: registration, login, logout, token reset, deleting
 * the user or their visits, and loading the visit count. Each method calls the injected UserModel
 * and reads back a status string or value. It then either queues a message through Utilities or
 * redirects through its own NavigationController. The logged-in state is the "userID" session
 * attribute, set on login and dropped when logout invalidates the session. The category controller
 * is loaded on login and cleared on logout.
 */
package controllers;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.RequestScoped;

import models.UserModel;

import org.mindrot.jbcrypt.BCrypt;
import other.SessionUtils;
import other.Utilities;

@ManagedBean
@RequestScoped
public class UserController implements Serializable{
    
    /**
     * Created directly, not injected; it needs only the current FacesContext to redirect.
     */
    NavigationController navigation = new NavigationController();
    
    @ManagedProperty(value = "#{userModel}")
    UserModel userModel;
    
    @ManagedProperty(value = "#{categoryController}")
    CategoryController categoryController;
    
    public UserController(){}

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }
    
    public CategoryController getCategoryController() {
        return categoryController;
    }

    public void setCategoryController(CategoryController categoryController) {
        this.categoryController = categoryController;
    }
    
    /**
     * True only between a successful login and the session invalidation in logout.
     */
    public boolean isUserLoggedIn(){
        return SessionUtils.getAttribute("userID") != null;
    }
    
    public void resetUserToken(){
        String result = userModel.resetUserToken();
        
        // the generated token collided with an existing one, try again
        if ("unique constraint error".equals(result)){
            resetUserToken();
        }
        else if ("error".equals(result)){
            Utilities.addErrorMessage("User login token has not been reseted, an error occurred");
        }
        else{
            // On success the model returns the new token itself, which is also stored in the
            // session under "token".
            Utilities.addSuccessMessage("User login token has been reseted");
            SessionUtils.setAttribute("token", result);
        }
    }
    
    public void registerUser()throws IOException{
        Pattern emailRegex = Pattern.compile("^[\\w-\\.]+@[\\w&&[^_]]{2,}.[a-z]{2,}$", Pattern.CASE_INSENSITIVE);

        if(null == userModel.getEmail() || !emailRegex.matcher(userModel.getEmail()).matches()){
            Utilities.addErrorMessage("Invalid email adress");
        }
        else if(null == userModel.getPassword() || 6 > userModel.getPassword().length()){
            Utilities.addErrorMessage("Password have not 6 or more characters");
        }
        else if(null != userModel.getForeName() && null != userModel.getLastName()){
            // Only the bcrypt hash with a fresh salt is passed to the model, together with a newly
            // generated token.
            String result = userModel.registerUser(BCrypt.hashpw(userModel.getPassword(), BCrypt.gensalt()), Utilities.generateToken()); 
                
            // the generated token collided with an existing one, try again
            if ("unique constraint error".equals(result)){
                registerUser();
            }
            else if ("error".equals(result)){
                navigation.moveToRegistrationError();
            }
            else{
                navigation.moveToRegistrationSuccess();
            }
        }
    }
    
    public void login(){
        
        HashMap<String, Object> userDetails = userModel.login(); 
            
        if (null == userDetails || userDetails.isEmpty()){
            navigation.moveToLoginError();
        }
        else{ 
            // The map must hold forename, lastname, email, token and id with these types; id is
            // cast to Integer.
            userModel.setForeName((String)userDetails.get("forename"));
            userModel.setLastName((String)userDetails.get("lastname"));
            userModel.setEmail((String)userDetails.get("email"));
            userModel.setToken((String)userDetails.get("token"));
            userModel.setUserID((Integer)userDetails.get("id"));
            SessionUtils.setAttribute("userID", userDetails.get("id"));
            
            categoryController.loadUserCategories();
            navigation.moveToVisitsSummary();
        }
    }
    
    /**
     * isDeleteAction must not be null, since comparing it with false unboxes it; true skips the
     * logout page so the caller picks where to go.
     */
    public void logout(Boolean isDeleteAction){
        userModel.setForeName(null);
        userModel.setLastName(null);
        userModel.setEmail(null);
        userModel.setPassword(null);
        userModel.setUserID(-1);
        userModel.setToken(null);
        categoryController.clear();
        
        SessionUtils.invalidateSession();
        
        if(false == isDeleteAction){
            navigation.moveToLoginOut();
        }
    }
    
    public void deleteUser()throws IOException{
        String result = userModel.deleteUser();
        
        if ("error".equals(result) || "invalid".equals(result)){
            navigation.moveToUserDeleteError();
        }
        else{
            // Clears the model and the session first, then redirects to the success page.
            logout(true);
            navigation.moveToUserDeleteSuccess();
        }
    }
    
    public void deleteUserVisits()throws IOException{
        String result = userModel.deleteUserVisits();
        
        if ("error".equals(result)){
            Utilities.addErrorMessage("User visits has not been deleted, an error occurred");
        }
        else{
            Utilities.addSuccessMessage("User visits has been deleted");
        }
    }
    
    public void loadCountOfUserVisits(){
        int result = userModel.loadUserNumberOfRecords();
        
        // -1 is the model's failure value; the count is set to 0 so the page still shows a number.
        if(-1 == result){
            Utilities.addErrorMessage("Cannot load count of records, an error occurred");
            userModel.setCountOfVisits(0);
        }
        else {
            userModel.setCountOfVisits(result);
        }
    }
}
