/*
 * Servlet at /json that accepts visit data. GET only redirects to index.xhtml. POST reads the
 * whole request body, passes it to DatabaseQueriesVisits.writeJsonVisitsDataToDatabase and answers
 * in plain text with "json ok" or "error". Both methods set the CORS headers first.
 */
package servlets;

import database.DatabaseQueriesVisits;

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

@WebServlet(name = "json",
        urlPatterns = "/json")
public class Json extends HttpServlet {

    protected void doGet(HttpServletRequest request,
                         HttpServletResponse response)
            throws ServletException, IOException {
        // The headers are set before the redirect so that they go out on the redirect response.
        Utilities.setAccessControlHeaders(response, request.getMethod());
        response.sendRedirect("index.xhtml");
    }

    protected void doPost(HttpServletRequest request,
                          HttpServletResponse response)
            throws IOException {
        Utilities.setAccessControlHeaders(response, request.getMethod());
        // The content type is set before getWriter so that the writer encodes in UTF-8.
        response.setContentType("text/plain;charset=UTF-8");

        BufferedReader reader = request.getReader();
        PrintWriter writer = response.getWriter();

        StringBuilder input = new StringBuilder();
        try {
            String line;
            // readLine drops line breaks, so the lines are joined with no separator. Multi-line
            // JSON still parses, because line breaks there are only whitespace.
            while ((line = reader.readLine()) != null) {
                input.append(line);
            }
            // Only a result exactly equal to OK_FLAG counts as success. Any other value is
            // reported as an error.
            if (Constants.OK_FLAG.equals(DatabaseQueriesVisits.writeJsonVisitsDataToDatabase(input.toString()))) {
                writer.write(Constants.JSON_OK_FLAG);
            } else {
                writer.write(Constants.ERROR_FLAG);
            }
        } catch (MalformedInputException ex) {
            writer.write(Constants.ERROR_FLAG);
        } finally {
            reader.close();
            writer.close();
        }
    }

}
