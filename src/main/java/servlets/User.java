/*
 * Servlet at /user with the same request handling as the Json servlet. POST joins the body into
 * one string and passes it to DatabaseQueriesUser.getUserTokenOrValidation. Whatever that returns
 * (the invalid flag, the error flag or any other string) is written back as plain text. GET
 * redirects to index.xhtml.
 */
package servlets;

import database.DatabaseQueriesUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.MalformedInputException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import other.Constants;
import other.Utilities;

@WebServlet(name = "user",
        urlPatterns = "/user")
public class User extends HttpServlet {

    protected void doGet(HttpServletRequest request,
                         HttpServletResponse response)
            throws ServletException, IOException {
        // The CORS headers are set before the redirect so that they go out on the redirect
        // response.
        Utilities.setAccessControlHeaders(response, request.getMethod());
        response.sendRedirect("index.xhtml");
    }

    protected void doPost(HttpServletRequest request,
                          HttpServletResponse response)
            throws IOException {
        Utilities.setAccessControlHeaders(response, request.getMethod());
        // The content type is set before getWriter so that the reply is UTF-8.
        response.setContentType("text/plain;charset=UTF-8");

        BufferedReader reader = request.getReader();
        PrintWriter writer = response.getWriter();

        StringBuilder input = new StringBuilder();
        try {
            String line;
            // Lines are joined with no separator because readLine drops the line breaks.
            while ((line = reader.readLine()) != null) {
                input.append(line);
            }
            String answer = DatabaseQueriesUser.getUserTokenOrValidation(input.toString());
            // Each branch writes text equal to answer, so the client gets the invalid flag, the
            // error flag or the returned string unchanged.
            if (Constants.INVALID_FLAG.equals(answer) || Constants.ERROR_FLAG.equals(answer)) {
                if (Constants.INVALID_FLAG.equals(answer)) {
                    writer.write(Constants.INVALID_FLAG);
                } else {
                    writer.write(Constants.ERROR_FLAG);
                }
            } else {
                writer.write(answer);
            }
        } catch (MalformedInputException ex) {
            writer.write(Constants.ERROR_FLAG);
        } finally {
            reader.close();
            writer.close();
        }
    }

}
