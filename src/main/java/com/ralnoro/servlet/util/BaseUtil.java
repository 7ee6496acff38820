package com.ralnoro.servlet.util;

import com.ralnoro.actionprovider.ActionProviderReference;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.DoubleType;
import com.ralnoro.datatypes.IntegerType;
import com.ralnoro.datatypes.StringType;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.framework.themes.client.BrowserType;
import com.ralnoro.framework.themes.client.Image;
import com.ralnoro.framework.themes.client.MediaType;
import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.datasource.IFileDialog;
import com.ralnoro.servlet.tbeans.datasource.directoryfile.DirectoryFileDialog;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.Hidden;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.IFileServiceSelector;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;
import com.ralnoro.swing.models.remotefileselector2.ifileservice.IFileServiceAdapterSupport;
import com.ralnoro.swing.visuals.DataSourceUtil;
import com.ralnoro.text.Message;
import com.ralnoro.util.ChainedException;
import com.ralnoro.util.SimpleTemplateToPrintWriter;
import com.ralnoro.util.Strings;
import com.ralnoro.util.UncheckedException;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.transforms.TransformException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

@SASScope("ALL")
public class BaseUtil {
	static final String RB_KEY = "BaseUtil.";

	public static final String BASE_AJAX_URL = "BASE_AJAX_URL";

	public static final String AJAX_URL_SUFFIX = "AJAX_URL_SUFFIX";
	
	public static final String AJAX_BASEUTIL_URL_TEMPLATE = "%" + BASE_AJAX_URL +
															"(%" + BASE_AJAX_URL + ")%" + AJAX_URL_SUFFIX +
															"(%" + AJAX_URL_SUFFIX + ")CLASS_PARAMETER=" +
															BaseUtil.class.getName() + "&id=%id";

	/**
	 * The constant <code>MNEMONIC_ONLY</code> to indicate mnemonic only should be given back.
	 */
	public static int MNEMONIC_ONLY	= 1;

	/**
	 * The constant <code>LABEL_ONLY</code> to indicate that label only should be given back.
	 */
	public static int LABEL_ONLY = 2;

	/**
	 * The constant <code>MNEMONIC_AND_LABEL</code> to indicate both mnemonic and label should be given back.
	 */
	public static int MNEMONIC_AND_LABEL = 3;

    // Declare the character replacement translation table.
    private static char[] wmlSpecialCharacters = { '&', '$', '<', '>', '\'', '\"' };
    private static String[] wmlSpecialCharacterReplacements = { "&amp;", "$$", "&lt;", "&gt;", "&apos;", "&quot;"};

    private static char[] hdmlSpecialCharacters = { '&', '$', '<', '>', '\"' };
    private static String[] hdmlSpecialCharacterReplacements = { "&amp;", "&dol;", "&lt;", "&gt;", "&quot;" };

    private static char[] htmlSpecialCharacters = { '<', '>' };
    private static String[] htmlSpecialCharacterReplacements = { "&lt;", "&gt;" };

    private static char[] xmlSpecialCharacters = { '<', '>', '&' };
    private static String[] xmlSpecialCharacterReplacements = { "&#60;", "&#62;", "&#38;" };

    //Special characters that may need to show up in literal javascript used in tbeans.
    private static char[] specialCharacters = {'\"', '\\', '\''};
    private static String[] specialCharacterReplacements = {"\\\"", "\\\\", "\\\'"};

	/**
	 * Common template keys used in HTML user interface templates, such as:
	 * <br><code>&lt%META(COMPONENTS_INIT)COMPONENTS_INIT%/&gt;</code>.
	 *
	 * The value of the template key is injected into the template during dialog
	 * processing so that the template can dynamically include itself into a page.
	 * The template typically contains HTML markup that surrounds the template key.
	 */
	public static String COMPONENTS_INIT = "COMPONENTS_INIT";
	/** Template key for the context path. */
	public static String CONTEXTPATH = "CONTEXTPATH";
	/** Template key for the image location. */
	public static String IMAGE_LOCATION = "IMAGE_LOCATION";
	/** Template key for the style location. */
	public static String STYLE_LOCATION = "STYLE_LOCATION";
	/** Template key for the javascript location. */
	public static String JAVASCRIPT_LOCATION = "JAVASCRIPT_LOCATION";
	/** Template key for the template location. */
	public static String TEMPLATE_LOCATION = "TEMPLATE_LOCATION";
	/** Template key for the selector. */
	public static String SELECTOR = "SELECTOR";
	/** Template key for the document type. */
	public static String DOC_TYPE = "DOC_TYPE";
	/** Template key for the text direction. */
	public static String DIRECTION = "DIRECTION";

	// Mime-type for plain text
	public static String TEXT_PLAIN_MIME_TYPE = "text/plain";

	public static final String POLICY_DISPLAY_SESSION_TIMEOUT_WARNING = "Policy.DisplaySessionTimeoutWarning";

	public static final String APP_SESSION_TIMEOUT_WARNING_INTERVAL = "App.SessionTimeoutWarningInterval";

	// Default timeout warning duration, in seconds
	public static final int TIMEOUT_WARNING_INTERVAL_DEFAULT = 300;

    /**
     * Retrieves an object from the request session based on the specified
     * name.
     *
     * @param req the servlet request.
     * @param name the attribute name of the object.
     * @return the attribute object.
     * @exception ServletException if a session is not found.
     */
    @SASScope
	public static Object getSessionObject(HttpServletRequest req, String name) throws ServletException
	{
	  // get the session for this request
	  HttpSession session = req.getSession(true);

	  // if the session is null, then throw an exception
	  if (session == null)
	    throw new ServletException(RB.getStringResource(RB_KEY,"noSession.txt"));

	  // get the named attribute from the session
	  Object o = session.getAttribute(name);

	  return o;
	}

    /**
     * Sets an object to the request session based on the specified name.
     *
     * @param req the servlet request.
     * @param name the attribute name.
     * @param value the attribute object.
     * @exception ServletException if a session is not found.
     */
    @SASScope
	public static void putSessionObject(HttpServletRequest req, String name,
			Object value) throws ServletException
	{
	  // get the session for this request
	  HttpSession session = req.getSession(true);

	  // if the session is null, then throw an exception
	  if (session == null)
	    throw new ServletException(RB.getStringResource(RB_KEY,"noSession.txt"));

	  // set the value of the named attribute
	  if (value == null)
	    session.removeAttribute(name);
	  else
	    session.setAttribute(name, value);
	}

    /**
	 * Get UserContext from HttpSession.
	 *
	 */
    @SASScope
	public static final UserContextInterface getUserContext(final HttpServletRequest request)
		throws ServletException {
		ValidateArg.notNull(request, "request");
		return (UserContextInterface) BaseUtil.getSessionObject(request,
				"sasUserContext_s");
	}
    
    /**
	 * get userName from SAS UserContext
	 *
	 */

    @SASScope
	public static final String getUserName(final HttpServletRequest request)
		throws ServletException {
		String retVal = "";
		final UserContextInterface ucf = getUserContext(request);
		
		if (null != ucf) {
			try {
				retVal=ucf.getName();
			} catch (RemoteException e) {
				throw new ServletException(e);
			}
		}
		return retVal;
	}

    static final char[] b2c = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    static final char pad = '=';

    // Reverse lookup table for b2c, built on first use
    static byte[] c2b = null;
    
    /**
     * Takes a String containing Base64 as input and returns a decoded String.
     * @param s the Base64 string to decode.
     * @return the decoded String.
     */
    public static String decodeBase64(String s) {
      // The reverse table is built lazily and without locking. Concurrent first calls may each
      // build it, but they all write identical values.
      if (c2b == null) {
        c2b = new byte[256];
        // Maps each Base64 alphabet character back to its 6-bit index. For example, 'A' maps to 0
        // and '/' maps to 63. Characters outside the alphabet keep the value 0.
        for (byte b = 0; b < 64; b++)
          c2b[(byte) b2c[b]] = b;
      }

      byte[] nibble = new byte[4];
      // Decoded output can never be longer than the input, so the input length is a sufficient
      // capacity.
      char[] decode = new char[s.length()];
      int d = 0;
      for (int n = 0, i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        // The lookup indexes the table by the raw char value, so any char at or above 256 throws
        // ArrayIndexOutOfBoundsException.
        nibble[n] = c2b[c];
        // The first pad character ends decoding; anything after it is ignored.
        if (c == pad)
          break;
        byte b;
        switch (n) {
        case 0:
          n++;
          break;
        case 1:
          // First output byte: all 6 bits of sextet 0 followed by the top 2 bits of sextet 1. For
          // "TWFu", this gives 19*4 + 22/16 = 77, which is 'M'.
          b = (byte)(nibble[0] * 4 + nibble[1] / 16);
          // Each byte is widened to a char one-for-one, so values of 128 and above become negative
          // bytes and then map to chars in the U+FF80 range rather than Latin-1.
          decode[d++] = (char)b;
          n++;
          break;
        case 2:
          // Second output byte: the low 4 bits of sextet 1 followed by the top 4 bits of sextet 2.
          b = (byte)((nibble[1] & 0xf) * 16 + nibble[2] / 4);
          decode[d++] = (char)b;
          n++;
          break;
        default:
          // Third output byte: the low 2 bits of sextet 2 followed by all 6 bits of sextet 3;
          // after this the group counter resets for the next four characters.
          b = (byte)((nibble[2] & 0x3) * 64 + nibble[3]);
          decode[d++] = (char)b;
          n = 0;
          break;
        }
      }
      String decoded = new String(decode, 0, d);
      return decoded;
    }

    /**
	 * This method resets the String properties of a given bean to a default value.  The properties
	 * reset are either those named in the comma separated properties list or, if the list is
	 * <code>null</code> or "*", all writable String properties of the bean.
	 *
	 * <p>If alwaysReset is false and a request is given, a property is not reset when the request
	 * contains more than one value for a parameter of the same name, or a single non-blank value.</p>
	 *
	 * @param bean the bean to be processed
	 * @param request the request which provides parameters that are to be kept
	 * @param properties the bean property names that identifies settable String properties
	 * @param alwaysReset determines whether or not to always use the default
	 * @param defaultValue value used for the setter method when request parameters are not to be used
	 */
    @SASScope
	public static void resetBeanStringProperties(Object bean, ServletRequest request, String properties,
                                                 boolean alwaysReset, String defaultValue) throws ServletException {

    	final boolean DEBUG = false;

        try {
            // If no properties given, reset all
            Class c = bean.getClass();
            BeanInfo bi = Introspector.getBeanInfo(c);
            PropertyDescriptor[] pd = bi.getPropertyDescriptors();
            String[] propertyNames = null;
            int numProps = 0;
            // A null list or "*" means every writable String property is reset; otherwise only the
            // names in the comma-separated list are reset.
            if (properties != null && !properties.equals("*")) {
                propertyNames = Strings.split(properties, null, ",", null);
                numProps = propertyNames.length;
            }

            // The same argument array is reused for every setter call, since the value is always
            // the given default.
            String[] setterParms = {defaultValue};
			for (int i=0, numProperties=pd.length; i<numProperties; i++) {
				String propertyName= pd[i].getName();
				Class propertyType = pd[i].getPropertyType();
				if (propertyType==String.class) {
					Method writeMethod = pd[i].getWriteMethod();
					if (writeMethod!=null) {
						if ((propertyNames!=null) && (-1 == Strings.indexOf(propertyName, propertyNames)))
							continue;

						// Don't set if the request parm is non-null (and not a blank checkbox)
						if (!alwaysReset) {
							String parmValue = null;
							if (request!=null) {
								String[] values = request.getParameterValues(propertyName);
								if (null != values) {
									// A parameter that appears several times is treated as a
									// user-supplied value, so the property is left alone.
									if (values.length != 1) {
										continue;
									}
									parmValue = values[0];
									// A single non-blank value is also kept. A blank or missing
									// value falls through to the reset, which covers a checkbox
									// that was submitted empty.
									if (parmValue!=null && Strings.trimmedLength(parmValue)!=0) {
										continue;
									}
								}
							}
						}
				        // Finally going to set the property
				        Method readMethod = null;
				        try {
				            writeMethod.invoke(bean, setterParms);
						} catch (IllegalArgumentException e) {
							throw new ServletException(e);
						} catch (IllegalAccessException e) {
							throw new ServletException(e);
						} catch (InvocationTargetException e) {
							throw new ServletException(e);
						}
					}
				}
			}
		} catch (IntrospectionException e) {
			throw new ServletException(e);
		}

    }

    /**
	 * Returns a copy of the input string with certain XML special characters replaced
	 * with XML entity references.  See xmlSpecialCharacters and xmlSpecialCharacterReplacements
	 * for the list of characters.
	 */
    @SASScope
	public static String replaceXMLSpecialCharacters(String inputString)
	{
	  return Strings.replace(inputString, xmlSpecialCharacters, xmlSpecialCharacterReplacements);
	}

    /**
     * Returns a copy of the input string with certain special chracters replaced
     * with entity references.  The substitution of characters depend on the
     * specified browser type.
     */
	public static String replaceSpecialCharacters(String inputString, int browserType)
	{
	  // use the browser type to determine the appropriate character replacement table
	  if (browserType == 1 || browserType == 2)
	    return Strings.replace(inputString, wmlSpecialCharacters, wmlSpecialCharacterReplacements);
	  else if (browserType == 3)
	    return Strings.replace(inputString, hdmlSpecialCharacters, hdmlSpecialCharacterReplacements);
	  else if (browserType == 4)
	    return Strings.replace(inputString, htmlSpecialCharacters, htmlSpecialCharacterReplacements);
	  else
	    return inputString;
	}

	private static final String REVERSED_ESCAPED_AMPERSAND= new StringBuffer("&amp;").reverse().toString();

	/**
	 * Returns a url with the ampersands that separate parameters escaped as &amp;amp;.
	 * Ampersands that are already part of an &amp;amp; sequence are left unchanged.
	 */
    @SASScope
	public static String escapeUrlAmpersands(String inputString)
	{
		if (inputString==null || inputString.indexOf('&')==-1)
			return inputString;

		final int length= inputString.length();

		// Everything after the last '=' is the final parameter value and is copied without
		// inspection, so an '&' inside it is never escaped.
		int equalIndex= inputString.lastIndexOf('=');

		// The buffer collects the string in reverse order and is reversed once at the end; escaped
		// separators are therefore appended in reverse as well.
		StringBuffer buffer= new StringBuffer(length*2);

		for (int i=length-1; i>equalIndex; i--) {
			buffer.append(inputString.charAt(i));
		}

		for (int i=equalIndex; i>=0; i--) {
			char c1= inputString.charAt(i);
			if (c1!='&') {
				buffer.append(c1);
			}
			else {
				boolean escapedAlready= false;
				// A separator already followed by "amp;" (in any case) is kept as a bare '&', so
				// running the method twice does not produce "&amp;amp;".
				if (i+4<length &&
					(inputString.charAt(i+1)=='a' || inputString.charAt(i+1)=='A') &&
					(inputString.charAt(i+2)=='m' || inputString.charAt(i+2)=='M') &&
					(inputString.charAt(i+3)=='p' || inputString.charAt(i+3)=='P') &&
					 inputString.charAt(i+4)==';')
					escapedAlready= true;
				// This appends the reversed form of "&amp;", which reads correctly after the final
				// reverse. For example, "a=1&b=2" becomes "a=1&amp;b=2".
				buffer.append((escapedAlready) ? "&" : REVERSED_ESCAPED_AMPERSAND);
				int prevIndex= i;
				// Jumps to the previous '=' so the text between it and this '&' (the previous
				// value and this name) is copied without being scanned for '&'. If no earlier '='
				// exists, this yields -1, the inner loop copies down to index 0, and the outer
				// loop ends.
				i= inputString.lastIndexOf('=', i);
				for (int j=prevIndex-1; j>=(i) && j>=0; j--) {
					buffer.append(inputString.charAt(j));
				}
			}
		}
		// Reversing restores the original order of the input, with the separators now escaped.
		return buffer.reverse().toString();
	}

	/**
	 * Returns an Form object.  If the input object is not of type BaseTransformation, the
	 * object is created with an id of "_Form".  If the object is of type BaseTransformation,
	 * the id is the concatenation of the specified object id and "_Form".
	 *
	 * If a ControllerURL can be found, the form action will be set to it.
	 *
	 * Otherwise the form action is empty.
	 */
    @SASScope
	public static Form getDefaultFormObject(Object viewer,
						HttpServletRequest request,
						HttpServletResponse response)
	{
		Form form= null;
		String action= "";
		// Without a BaseTransformation there is no id, so the form id is just "_Form".
		if ((viewer==null) || !(viewer instanceof BaseTransformation)) {
				form= new Form("_Form");
		}
		else {
			form= new Form(((BaseTransformation)viewer).getId()+"_Form");
			if (viewer instanceof com.ralnoro.actionprovider.HttpActionProviderViewInterface) {
				HttpActionProvider actionProvider= ((HttpActionProviderViewInterface)viewer).getActionProvider();
	  			if (actionProvider != null) {
	    			String controllerURL = actionProvider.getControllerURL();
				    if (controllerURL != null) {
				    	action= controllerURL;
				    }
				}
			}
		}
		// Only a non-empty action is URL-encoded, which leaves an empty action as an empty string.
		if (!action.equals("") && response!=null)
			action= response.encodeURL(action);
		form.setAction(action);

		return form;
	}

	/**
	 * Returns the default action to use as the action for a form.  If the input viewer
	 * is of type HttpActionProviderViewInterface, the default action will be retrieved
	 * from the action provider's controller URL.  Otherwise, the viewer's request
	 * object will be used to retrieve the request URI.
	 *
	 * Once an action is obtained, it will be url encoded.
	 *
	 * If the viewer parameter is null, an illegal argument exception will be thrown.
	 *
	 * If a String cannot be created for the form action, <code>null</code> will be returned.
	 */
    @SASScope
	public static String getDefaultFormAction(BaseTransformation viewer)
	{
		String action= null;

		if (viewer!=null) {
			if (viewer instanceof com.ralnoro.actionprovider.HttpActionProviderViewInterface) {
				HttpActionProvider actionProvider= ((HttpActionProviderViewInterface)viewer).getActionProvider();
	  			if (actionProvider != null) {
	    			String controllerURL = actionProvider.getControllerURL();
				    if (controllerURL != null) {
				    	action= controllerURL;
				    }
				}
			}
			// The request URI is used only when no controller URL was found.
			if (action==null) {
				HttpServletRequest request= viewer.getRequest();
				if (request!=null)
					action= request.getRequestURI();
			}
			if (action!=null) {
				HttpServletResponse response= viewer.getResponse();
				if (response!=null)
					action= response.encodeURL(action);
			}
			return action;
		}

		throw new IllegalArgumentException(RB.getStringResource(RB_KEY,"nullViewer.txt"));
	}

	/**
	 * Escape the text into a format which it can be used in javascript.
	 */
	public static String escapeSpecialCharacters(String text) {
		return Strings.escapeForJavaScript(text);
	}

    /**
	 * Escapes double quotes, single quotes and backslashes with a backslash.
	 */
    @SASScope
	public static String escapeQuotesAndBackslash(String text) {
		String val = null;
		if (text != null) {
			val = Strings.replace(text, specialCharacters, specialCharacterReplacements);
		}
		return val;
	}

	/**
	 * This method takes a HashMap of parameters and writes them out
	 * as hidden fields.
	 *
	 * @param additionalParameters HashMap of parameter name/value pairs that need to be included in submit command
	 * @param out the PrintWriter object to write to
	 */
	public static void writeAdditionalParameters(HashMap additionalParameters, PrintWriter out){
		//write hidden fields for all additional parameters, if any
		if (additionalParameters!=null) {
			Set keys = additionalParameters.keySet();
			Iterator i = keys.iterator();
			while (i.hasNext()) {
				String name = (String) i.next();
				String value = (String) additionalParameters.get(name);
				Hidden.writeElement(out, null, name, value, true);
			}
		}
	}

	/**
	 * e.g. "ISO-8859-1"
	 */
	@SASScope
	public static String getCharacterEncoding(HttpServletRequest request, HttpServletResponse response)
	{
		if (response != null && response.getCharacterEncoding() != null)
			return response.getCharacterEncoding();
		else if (request != null && request.getCharacterEncoding() != null)
			return request.getCharacterEncoding();
		return (String) AccessController.doPrivileged(new PrivilegedAction() {
        	public Object run() {
        		return System.getProperty("file.encoding");
            }
        });
	}
	
	/**
	 * e.g. "ISO-8859-1"
	 */
	public static String getInputCharacterEncoding(HttpServletRequest request)
	{
		if (request != null && request.getCharacterEncoding() != null)
			return request.getCharacterEncoding();
		ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(request);
		return cpm.getInputCharacterEncoding();
	}

	public static String getOutputCharacterEncoding (HttpServletRequest request) {
		String charset = null;
		if (request != null) {
			// A request parameter takes precedence over the session attribute of the same name. An
			// empty value from either falls back to the component property manager.
			charset = request.getParameter("sas_charEncoding");
			if (charset == null) {
				// getSession() creates a session if none exists, so calling this method can start
				// a session.
				HttpSession session = request.getSession();
				charset = (String)session.getAttribute("sas_charEncoding");
			}
		}
		if (charset == null || charset.length() == 0) 
		{
			ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(request);
			charset = cpm.getOutputCharacterEncoding();
		}
		return charset;
	}

	@SASScope
	public static OutputStreamWriter createOutputStreamWriter(ServletResponse response) {
		try {
			if (response == null) return null;
			ServletOutputStream out = response.getOutputStream();
			String charset = response.getCharacterEncoding();
			OutputStreamWriter writer = null;
			// With no response charset, the writer uses the platform default encoding.
			if (charset != null) {
				writer = new OutputStreamWriter(out, charset);
			}
			else {
				writer = new OutputStreamWriter(out);
			}
			return writer;
		} catch (IOException e) {
			throw new UncheckedException(e, null);
		}
	}

	/**
	 * Returns the concatenation of the saspfs session id and session host
	 * parameters from the request, or an empty string if either is missing.
	 * The result is prefixed with '&amp;' unless firstParam is true.
	 */
	public static String getRemoteSessionParameters(HttpServletRequest request, boolean firstParam)
	{
		String first= "";
		if (!firstParam)
			first= "&";
	    String sessionid= request.getParameter("saspfs_http_root_session_id");
	    String host= request.getParameter("saspfs_http_root_session_host");
	    // Both parameters must be present and non-empty; otherwise nothing is returned, not even
	    // the leading '&'.
	    if (sessionid!=null && host!=null && sessionid.length()>0 && host.length()>0)
	    	return first+"saspfs_http_root_session_id"+"="+sessionid+"&"+"saspfs_http_root_session_host"+"="+host;
	    else
			return "";
	}

	/**
	 * This method takes a target object, parameter prefix and an HttpServletRequest,
	 * and applies all available and applicable attributes.
	 *
	 * @param request HttpServletRequest object - <code>null</code> will do nothing.
	 * @param target The target object - <code>null</code> will do nothing.
	 * @param parameterPrefix The prefix for the request parameter attribute value.
	 */
	public static void applySingleCommandAttributes(HttpServletRequest request, Object target, String parameterPrefix)
	{
		if ((target!=null) && (request!=null)) {
			PropertyDescriptor[] pd = getPropertyDescriptors(target);
			if (pd==null)
				return;
			String prefix= (parameterPrefix==null) ? "" : parameterPrefix;
			int length = Array.getLength(pd);
			for (int i = 0; i < length; i++) {
				String attributeName= pd[i].getName();
				if (attributeName!=null) {
					// Parameters are looked up by the prefix plus the property name. A missing
					// parameter produces a null value, which setAttribute ignores.
					setAttribute(target, pd[i], attributeName,
					             getObjectAttributeValue(request.getParameterValues(prefix+attributeName), pd[i].getPropertyType()));
				}
			}
		}
	}

	/**
	 * Returns a PropertyDescriptor array for the input Object.
	 *
	 * @param source Object source.
	 * @return PropertyDescriptor[] or <code>null</code>.
	 */
	public static PropertyDescriptor[] getPropertyDescriptors(Object source)
	{
		if (source==null)
			return null;
		BeanInfo beanInfo= null;

		try {
			beanInfo= Introspector.getBeanInfo(source.getClass());
		}
		catch (IntrospectionException ie) {
			// ignored, null is returned
		}

		PropertyDescriptor[] pd= null;
		if (beanInfo!=null) {
			pd= beanInfo.getPropertyDescriptors();
		}
		return pd;
	}

	/**
	 * Set's a single attribute for the input target.  Uses the property's write method if
	 * the attribute property is a primitive, otherwise uses the setAttribute(String, Object) method
	 * of the target if it is of type DynamicAttributeCommandInterface, or else the write method.
	 *
	 * @param target Object to be set.
	 * @param pd PropertyDescriptor object.
	 * @param attributeName String.
	 * @param objectAttributeValue Object.
	 */
	public static void setAttribute(Object target, PropertyDescriptor pd, String attributeName, Object objectAttributeValue)
	{
		// A null value is skipped so that properties without a matching request parameter keep
		// their current value.
		if ((target==null) || (pd==null) || (objectAttributeValue==null))
			return;

		Object attributeValue= null;
		// References are resolved to their target at apply time.
		if (objectAttributeValue instanceof ActionProviderReference) {
			attributeValue= ((ActionProviderReference)objectAttributeValue).get();
		}
		else {
			attributeValue= objectAttributeValue;
		}

		Class attributeTypeClass= pd.getPropertyType();
		// Primitive properties always go through the bean setter, even on a
		// DynamicAttributeCommandInterface target.
		if ((attributeTypeClass!=null) && (attributeTypeClass.isPrimitive())) {
			Method setter= pd.getWriteMethod();

			if (setter==null) return;

			Object[] args= {attributeValue};

			// IllegalArgumentException from a type mismatch is not caught here and propagates to
			// the caller.
			try {
				setter.invoke(target, args);
			}
			catch (IllegalAccessException iae) {
				return;
			}
			catch (InvocationTargetException ite) {
				return;
			}
		}
		else if (target instanceof DynamicAttributeCommandInterface) {
			if (attributeName!=null) {
				try {
					((DynamicAttributeCommandInterface) target).setAttribute(attributeName, attributeValue);
				}
				catch (AttributeSetException ase) {
					return;
				}
			}
		}
		else {
			Method setter= pd.getWriteMethod();

			if (setter==null) return;

			Object[] args= {attributeValue};

			try {
				setter.invoke(target, args);
			}
			catch (IllegalAccessException iae) {
				return;
			}
			catch (InvocationTargetException ite) {
				return;
			}
		}
	}

	/**
	 * This method uses the input attributeTypeClass to construct an attribute value from
	 * the given string parameter values.  The array length must be greater than 0.
     *
	 * @param stringParameterValues a String array of values from which an Object attribute value is to be derived.
	 * @param attributeTypeClass the Class for the value.
	 * @return Object, which may or may not be of the input type.
	 */
	public static Object getObjectAttributeValue(String[] stringParameterValues, Class attributeTypeClass)
	{
		if (stringParameterValues==null || attributeTypeClass==null)
			return null;
		Object objectAttributeValue= null;
		int numberOfParameters= stringParameterValues.length;
		if (numberOfParameters==0) return null;
		try {
			// A single value is converted from String to the property type; multiple values are
			// converted from String[]. Conversion failures produce null, which callers treat as
			// "do not set".
			if (numberOfParameters==1) {
				objectAttributeValue= stringParameterValues[0];
				if (objectAttributeValue!=null) {
					objectAttributeValue= com.ralnoro.actionprovider.BaseUtil.getStringToTransforms().transform(objectAttributeValue,
																						                    attributeTypeClass);
				}
				return objectAttributeValue;
			}
			else {
				objectAttributeValue= com.ralnoro.actionprovider.BaseUtil.getStringArrayToTransforms().transform(stringParameterValues,
																						                    attributeTypeClass);
				return objectAttributeValue;
			}
		}
		catch (TransformException te) {
			// do nothing will return <code>null</code>
		}
		catch (NumberFormatException nfe) {
			// do nothing will return <code>null</code>
		}
		return null;
	}

	/**
	 * Applies the input attributesMap to the input command.
	 */
	public static void applyCommandAttributesFromMap(DynamicAttributeCommandInterface command, Map attributesMap)
	{
		if ((command==null) || (attributesMap==null) || attributesMap.isEmpty())
			return;
		Set keySet= attributesMap.keySet();
		// Iteration synchronizes on the key set, which guards against concurrent modification only
		// if writers to the map lock the same object.
		synchronized (keySet) {
			Iterator iterator= keySet.iterator();
			while (iterator.hasNext()) {
				String attributeName= (String)iterator.next();
				if (attributeName==null) continue;
				Object attributeValue= attributesMap.get(attributeName);
				// References resolving to null are skipped in the same way as null values.
				if (attributeValue!=null && attributeValue instanceof ActionProviderReference) {
					attributeValue= ((ActionProviderReference)attributeValue).get();
				}
				if (attributeValue==null) continue;
				try {
					command.setAttribute(attributeName, attributeValue);
				}
				catch (AttributeSetException ase) {
					continue;
				}
			}
		}
	}

    /**
	 * This method iterates over the parameter map and applies the key within the map to
	 * a setter with the same name as the key in the tbean and uses the value of the request
	 * parameter named by the key's value as its value.
	 * @param request HttpServletRequest object.
	 * @param tbean TransformationInterface object.
	 * @param parameterMap Map object, containing keys and values both as strings.
	 */
	public static void applyTbeanStringParameterValues(HttpServletRequest request, TransformationInterface tbean,
													   Map parameterMap)
	{
		// parameterMap and tbean are not null-checked; only the request is.
		if (request==null) return;
		Iterator parameterKeys= parameterMap.keySet().iterator();
		Class[] parmTypes= {new String().getClass()};
		while (parameterKeys.hasNext()) {
			String parmKey= (String)parameterKeys.next();
			String parmName= (String) parameterMap.get(parmKey);
			// A missing parameter passes null to the setter.
			String parmValue= request.getParameter(parmName);
			try {
				// Only public setters that take exactly one String argument are found; others are
				// skipped silently.
				Method setter= tbean.getClass().getMethod(parmKey, parmTypes);
				String[] setterMethodArgs= {parmValue};
				setter.invoke(tbean, setterMethodArgs);
			}
			catch(NoSuchMethodException e) {
				continue;
			}
			catch(IllegalAccessException ex) {
				continue;
			}
			catch(InvocationTargetException ite) {
				continue;
			}
		}
	}

	/**
	 * This method will parse out the input mnemonic and label strings from the given label string.
	 * @param labelSource the label string; <code>null</code> gives an empty string.
	 * @param showMnemonic one of MNEMONIC_AND_LABEL, MNEMONIC_ONLY, or LABEL_ONLY.
	 * The parsing rules are 1) only the first single ampersand is considered a prefix
	 * for a mnemonic, 2) the single ampersand may not be followed by one of the special
	 * HTML entity reference characters unless it too is a part of that character e.g.
	 * & followed by gt;, &gt;.
	 * @return String the parsed value for the given showMemonmic prefix.
	 */
	public static String getMnemonicLabel(String labelSource, int showMnemonic)
	{
		StringBuffer parsedLabel= new StringBuffer();

	  	if (labelSource!=null) {
		  	// Set just after an unescaped '&', so the next character is treated as the mnemonic
		  	// key.
		  	boolean foundAmpersand= false;
	      	for (int i= 0, n= labelSource.length(); i<n; i++) {
	        	if ('&' == labelSource.charAt(i)) {
		          	// Only the first standalone '&' starts a mnemonic. An '&' that begins one of
		          	// the listed entities, or that directly follows a mnemonic '&' (as in "&&"),
		          	// is written literally. For example, "&Save" gives "<span
		          	// class="mnemonic">S</span>ave" with MNEMONIC_AND_LABEL and "S" with
		          	// MNEMONIC_ONLY.
		          	if (!foundAmpersand &&
		              	!((i + 3 < n) && "&gt;".equals(labelSource.substring(i, i + 4))) &&
		              	!((i + 3 < n) && "&lt;".equals(labelSource.substring(i, i + 4))) &&
				      	!((i + 4 < n) && "&amp;".equals(labelSource.substring(i, i + 5))) &&
				      	!((i + 5 < n) && "&copy;".equals(labelSource.substring(i, i + 6))) &&
				      	!((i + 2 < n) && "&#".equals(labelSource.substring(i, i + 2)))) {
		            	foundAmpersand= true;
		          	}
		          	else {
		          		// write out the ampersand as is
			            foundAmpersand= false;
			            if (showMnemonic!=MNEMONIC_ONLY)
							parsedLabel.append(labelSource.substring(i, i+1));
		          	}
		        }
		        else {
					if (foundAmpersand) {
				  		// write out the key
				  		if (showMnemonic==MNEMONIC_AND_LABEL)
							parsedLabel.append("<span class=\"mnemonic\">");
				  		parsedLabel.append(labelSource.substring(i, i+1));
				  		if (showMnemonic==MNEMONIC_AND_LABEL)
				  			parsedLabel.append("</span>");
				  		// In MNEMONIC_ONLY mode, parsing stops after the key. If no mnemonic is
				  		// found, the result is empty.
				  		if (showMnemonic==MNEMONIC_ONLY)
							break;
					}
	  				else if (showMnemonic!=MNEMONIC_ONLY) {
			        	// write out the value
	  			  		parsedLabel.append(labelSource.substring(i, i+1));
	  				}
			        // Reset after every non-'&' character, so a later '&' can again start a
			        // mnemonic. This means only the first '&' is special only in the sense that
			        // entity checks apply to each one.
			        foundAmpersand= false;
			    }
			}
	  	}
	  	return parsedLabel.toString();
	}

	/**
	* This method will set the label and access key on a button object.
	*
	* @param button BaseButton object on which the label and access key are to be set.
	* @param titleText String from which the button's label and access key value
	*        are derived.
	*/
	public static void setLabelAndAccessKeyOnButton(BaseButton button, String titleText)
	{
		String label= getMnemonicLabel(titleText, MNEMONIC_AND_LABEL);
		// The label and the access key come from two parses of the same title text.
		String accessKey= getMnemonicLabel(titleText, MNEMONIC_ONLY);

		button.setAccessKey(accessKey);
		button.setLabel(label);
	}

	/**
	 * Constructs a formatted HTML message, with stack traces, from the exception and its causes.
	 *
	 * @param ex - chained exception collection to display
	 * @param locale - the locale for the message labels.
	 * @return StringBuffer - formatted string buffer.
	 *
	 */
	public static StringBuffer getFormattedMessage (Exception ex, Locale locale) {
		StringBuffer details = new StringBuffer("<p>");
		Throwable curException = ex;
		Throwable nextException = null;
		String message;
		int whichCause = 1;
		while (curException != null) {
			message = curException.getLocalizedMessage();
			if (message == null) {
				message = curException.getMessage();
				if (message == null) {
					message = RB.getStringResource(RB_KEY,"noDetails.txt", locale);
				}
			}
			details.append("<b>")
					.append(whichCause).append(". ")
					.append(RB.getStringResource(RB_KEY,"cause.txt", locale))
					.append("</b><pre>")
					.append(Strings.quoteForXML(message))
					.append("</pre>");
			StackTraceElement[] elements = curException.getStackTrace();
			for(int i=0;  i< elements.length; i++) {
				String styleStart = "";
				String styleEnd = "";
				// Frames from com.ralnoro and from compiled JSP classes are highlighted so that
				// application code stands out in the trace.
				if(elements[i].getClassName().startsWith("com.ralnoro")) {
					styleStart = "<span style=\"color:red;\">";
					styleEnd = "</span>";
				} else if(elements[i].getClassName().startsWith("org.apache.jsp")) {
					styleStart = "<span style=\"color:red\">";
					styleEnd = "</span>";
				}
				details.append("<br/>&#160;&#160;&#160;&#160;at ")
						.append(styleStart)
						.append(elements[i].getClassName())
						.append(styleEnd)
						.append(".")
						.append(elements[i].getMethodName())
						.append("(")
						.append(elements[i].getFileName())
						.append(":")
						.append(elements[i].getLineNumber())
						.append(")");
			}
			// For JSP and servlet exceptions the root cause is preferred, with getCause() as the
			// fallback. Other exceptions use ChainedException to find the next cause. The loop has
			// no cycle guard, so a chain that points back to itself would never end.
			if (curException instanceof JspException) {
				
				nextException = ((JspException)curException).getRootCause();
				if (nextException == null) { 
					 nextException = curException.getCause();
				}
				curException = nextException;
			} else if (curException instanceof ServletException) {
				nextException = ((ServletException)curException).getRootCause();
				if (nextException == null) { 
					 nextException = curException.getCause();
				}
				curException = nextException;
			} else {
				curException = ChainedException.getTargetException(curException);
			}
			if (curException != null) {
				
					details.append("<br/><br/><b><i>").append(RB.getStringResource(RB_KEY,"causedBy.txt", locale)).append(
							"&#160;").append(" </i></b>");
			}
			whichCause++;
		}
		details.append("</p>");

		return details;
	}
	
	/**
     * Writes dialog data with preformatted header/footer template.
     * @param out the stream to use as output.
     * @param request the HTTP servlet request being processed.
     * @param tbean the base transformation using the supplied template file.
     * @param templateFileName the header template to use for formatting.
     * @exception IOException if an I/O error occurs.
     */
    @SASScope
    public static void writeDialog(PrintWriter out, HttpServletRequest request, TransformationInterface tbean, String templateFileName)
        throws IOException
    {
        writeDialog(out, request, tbean, new HashMap(), templateFileName);
    }

   /**
     * Writes dialog data with preformatted header/footer template.
     * @param out the stream to use as output.
     * @param request the HTTP servlet request being processed.
     * @param tbean the base transformation using the supplied template file.
     * @param dictionary the external map of values used to resolve keys in the templates.
     * @param template the header template to use for formatting.
     * @exception IOException if an I/O error occurs.
     */
    @SASScope
	public static void writeDialog(PrintWriter out, HttpServletRequest request,
		TransformationInterface tbean, HashMap dictionary, String template)
		throws IOException
		{
	    // setup the default key-value dictionary if needed
	    if(dictionary==null)
	    	dictionary = new HashMap();
	
	    // get the component property manager to retrieve property properties
	    ComponentPropertyManager propertyManager = ComponentPropertyManager.getInstance(request);
	
	    // add key-value pairs
	    StringWriter docTypeWriter = new StringWriter();
	    // The doctype is rendered to a string first because the template substitutes it by key
	    // rather than streaming it.
	    DocType.write(docTypeWriter, propertyManager.getDocType());
	    docTypeWriter.flush();
	
	    StringWriter componentsInitWriter = new StringWriter();
	    PrintWriter componentsInitPrintWriter = new PrintWriter(componentsInitWriter);
	    // Stylesheet links are emitted only when a theme object is present on the request.
	    Theme theme = (Theme) request.getAttribute("sas.framework.themeobject");
	    if(theme != null) {
		    BrowserType browserType = (BrowserType) request.getAttribute("sas.framework.browsertype");
		    String stylesString = getStyleSheetLinks(theme, browserType, null);
		    componentsInitPrintWriter.println(stylesString);		    
	    }
	    // The components init output, including the session timeout script, becomes a single
	    // COMPONENTS_INIT value in the dictionary.
	    Components.init(componentsInitPrintWriter,request);
	    
	    BaseUtil.writeSessionTimeout(request, componentsInitPrintWriter,null, true);
	    componentsInitWriter.flush();

	    // Caller-supplied dictionary entries with these keys are overwritten.
	    dictionary.put(COMPONENTS_INIT, componentsInitWriter.toString());
	    dictionary.put(CONTEXTPATH, request.getContextPath());
	    dictionary.put(IMAGE_LOCATION, propertyManager.getImageLocation());
	    dictionary.put(STYLE_LOCATION, propertyManager.getStyleLocation());
	    dictionary.put(JAVASCRIPT_LOCATION, propertyManager.getJavaScriptLocation());
	    dictionary.put(TEMPLATE_LOCATION, propertyManager.getTemplateLocation());
	    if(tbean != null) {
		    dictionary.put(SELECTOR, tbean.toString());
	    }
	    dictionary.put(DOC_TYPE, docTypeWriter.toString());
	
	    String direction = isRTL(request) ? "rtl" : "ltr";
	    dictionary.put(DIRECTION, direction);
	
	    // create a formatted writer for the output stream
	    PrintWriter bufferedWriter = new PrintWriter(new BufferedWriter(out));
	
	    // write the template to the print writer using the translation map
	    SimpleTemplateToPrintWriter.write(template, dictionary, bufferedWriter);
	    // The buffered wrapper must be flushed before returning, or the template output stays in
	    // its buffer and never reaches out.
	    bufferedWriter.flush();
	    out.println();
	}
    
    @SASScope
    public static boolean isRTL(HttpServletRequest request) {
    	if(request == null) return false;
    	Boolean rtlSupported = (Boolean) request.getAttribute("sas.framework.rtl");
    	return rtlSupported != null && rtlSupported.booleanValue();
    }

    /**
	 * Get anchor string
	 * @param name the anchor name
	 * @param title the title string
	 * @return the generated anchor string
	 *
	 */
	@SASScope
	public static String getSkipLinkAnchor(String name, String title){
		return "<a href=\"#"+name+"\" title=\""+title+"\"></a>";
	}
	
	/**
	 * Get anchor target string
	 * @param name the anchor name
	 * @return the generated anchor target string
	 *
	 */
	@SASScope
	public static String getSkipLinkAnchorTarget(String name) {
		return "<a name=\""+name+"\"></a>";
	}
	
	/**
	 * Combines the current location of the file dialog's remote file selector with the
	 * requested filename and writes the result, or an error if the file must exist and
	 * does not, as a javascript object.
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@SASScope
	public static void combinePathAndFilename(HttpServletRequest request, HttpServletResponse response) throws IOException {
		
		response.setContentType(TEXT_PLAIN_MIME_TYPE);
		PrintWriter out = response.getWriter();
		String filename = request.getParameter("filename");
		//should be IFS selector 
		String id = request.getParameter("compId");
		String existCheckString = request.getParameter("existCheck");
		boolean existCheck = Boolean.valueOf(existCheckString).booleanValue();
		// The component is looked up by the compId request parameter in the per-session component
		// manager. An unknown id or a non-file dialog writes nothing.
		TransformationInterface ti = (TransformationInterface) ComponentSessionManager.getSessionManager(request).get(id);
		if(ti instanceof IFileDialog) {
			IFileDialog dialog = (IFileDialog) ti;
			IFileServiceSelector ifss = (IFileServiceSelector) dialog.getComponent("FILE_REMOTE_FILE_SELECTOR");
			String value = null;
			if(ifss != null) {
				RemoteFileNavigationModelInterface model = ifss.getModel();
				if(model!= null) {
					value = IFileServiceAdapterSupport.combinePathAndFileName(ifss.getWorkspace().FileService(), model.getLocation(), filename);
					
					/*
					 * Create JSON return "object"
					 */
					out.print("var return_Obj = {");
					// When existCheck is true and the combined path does not exist, an error is
					// returned and the dialog's resources stay open so the user can try again.
					// Otherwise the resources are closed.
					if(existCheck && !DataSourceUtil.isExistingFile(ifss.getWorkspace(), value)) {
						// report the missing file as an error
						String error= new Message(com.ralnoro.swing.visuals.remotefileselector2.RB.getStringResource("RemoteFileSelector.","unavailablePathMessage.txt", ti.getLocale()), filename).toString();
						out.print("error : \"" + Strings.escapeForJavaScript(error, true) + "\"");
					} else {						
						out.print("pathAndFilename : \"" + Strings.escapeForJavaScript(value, true) + "\"");
						dialog.closeResources();
					}
					out.print("}");
				}
				else {
					dialog.closeResources();
				}
			}
		}
	}
	
	/**
	 * Closes the server resources held by file dialog components.
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@SASScope
	public static void cleanupResources(HttpServletRequest request, HttpServletResponse response) throws IOException {
		
		// The writer is obtained but not used, so the response body stays empty.
		response.getWriter();
		//should be IFS selector 
		String id = request.getParameter("compId");
		TransformationInterface ti = (TransformationInterface) ComponentSessionManager.getSessionManager(request).get(id);
		if(ti instanceof IFileDialog) {
			IFileDialog dialog = (IFileDialog) ti;
			dialog.closeResources();
		} else if (ti instanceof DirectoryFileDialog) {
			DirectoryFileDialog df = (DirectoryFileDialog) ti;
			df.closeResources();
		}			
	}

	/** 
	 * Perform validation based on Datatype given and validation string.
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@SASScope
	public static void validateByType(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType(TEXT_PLAIN_MIME_TYPE);
		PrintWriter out = response.getWriter();
		// An unrecognised type yields null, and the coerceValue call then throws
		// NullPointerException, which the catch below does not handle.
		DataTypeInterface dataType = getDataTypeFromString(request.getParameter("type")); 
		out.print("var return_Obj = {");
		try {
			Object result = dataType.coerceValue(request.getParameter("value"), request.getLocale());
			out.print("value: \"" + Strings.escapeForJavaScript(String.valueOf(result), true) + "\"");
		} catch (IllegalArgumentException ex) {
			out.print("error: \"" + Strings.escapeForJavaScript(ex.getLocalizedMessage(), true) + "\"");
		} finally {
			out.println("}");
		}
	}
	
	/**
	 * The type name is matched case-insensitively against INTEGER, DOUBLE and STRING. Anything
	 * else, including null, returns null.
	 */
	protected static DataTypeInterface getDataTypeFromString(String typeStr) {
		Object o = null;
		if ("INTEGER".equalsIgnoreCase(typeStr)) {
			o = IntegerType.DEFAULT_INSTANCE;
		} else if ("DOUBLE".equalsIgnoreCase(typeStr)) {
			o = DoubleType.DEFAULT_INSTANCE;
		} else if ("STRING".equalsIgnoreCase(typeStr)) {
			o = StringType.DEFAULT_INSTANCE;
		}
		return (DataTypeInterface)o;
	}

    /**
	 * Constructs link tags for all screen style sheets of the theme that match the
	 * given browser type.
	 *
	 * @param theme
	 *        The theme object
	 * @param browserType
	 *        The type of browser for which the style sheet is to be used. Only
	 *        style sheets whose browser property matches this parameter will be
	 *        included.
	 * @param styleNames
	 *        The names of the styles to include.
	 *
	 * @return The HTML link tags, each on a separate line, for the style sheets
	 *         whose media type matches and browser type match.
	 */

	@SASScope
    public static final String getStyleSheetLinks(Theme theme, BrowserType browserType,
                                                   String styleNames) {
        ValidateArg.notNull(theme, "theme");
        ValidateArg.notNull(browserType, "browserType");

        StringBuilder buf= new StringBuilder(512);
        final Collection styles= theme.getStyleSheetsForNamedStyles(
                                                    MediaType.SCREEN,
                                                    browserType,
                                                    styleNames);
        if (!styles.isEmpty()) {
            Iterator styleItor= styles.iterator();
            while (styleItor.hasNext()) {
                final String style= (String)styleItor.next();
                buf.append("<link rel=stylesheet href=\"");
                // The opening fragment is written as a literal here instead of using linkText.
                // Links are separated by newlines with no trailing newline.
                buf.append(style).append(typeText);
                if (styleItor.hasNext()) {
                    buf.append("\n");
                }
            }
        }
        return (buf.toString());
    }

    private static final String linkText= "<link rel=stylesheet href=\"";

    private static final String typeText= "\" type=\"text/css\" />";

	/*
	 * Returns an IMG tag for the named theme image.  The alt text is localized with the
	 * given resource bundle when both it and the locale are given; the title, height,
	 * width, id and onClick attributes are added when available.
	 */
	@SASScope
	public static final String getImageFromTheme(Theme theme, String imageName, String imageDivID, String onClick, String resourceBundle, Locale locale){
		ValidateArg.notNull(theme, "theme");
        ValidateArg.notNull(imageName, "imageName");
        // The method assumes the theme has an image by this name; a null result would fail on
        // getFile().
        Image image = theme.getImage(imageName);
        StringBuilder img = new StringBuilder(512);
        String text;
        //get first part of IMG tag and ALT text
        img.append("<img src=\"").append(image.getFile()).append("\" border=\"0\"");
        
        text = image.getAltTextKey();
        if( null != text ){
        	if ( null != resourceBundle && null != locale){
        		// The alt text is localized only when both a bundle name and a locale are given;
        		// otherwise the key is used as the alt text.
        		ResourceBundle bundle = ResourceBundle.getBundle(resourceBundle,locale);
            	text = bundle.getString(text);
            }
        	img.append(" alt=\"").append(text).append("\"");
        }
        //get description if not null and append as title
        text = image.getDescription();
        if( null != text )
        	img.append(" title=\"").append(text).append("\"");
        
        //get height if not null
        text = image.getHeight();
        if (null != text) 
        	img.append(" height=\"").append(text).append("\"");
        
        //get width if not null
        text = image.getWidth();
        if (null != text) 
            img.append(" width=\"").append(text).append("\"");
        
        //add ID if not null
        if (null != imageDivID) 
            img.append(" id=\"").append(imageDivID).append("\"");
        
        //add onclick if not null
        if (null != onClick) 
            img.append(" onClick=\"").append(onClick).append("\"");
        
        //close tag
        img.append(">");

		return img.toString();
	} 

	public static Properties getApplicationSettings(HttpServletRequest request) {
		
		Properties appSettings = null;
		HttpSession session = request.getSession();
		
		try {
			ApplicationContext ac = WebApplicationContextUtils.getWebApplicationContext(session.getServletContext());
			if (ac != null)
			{
				Map beans = ac.getBeansOfType(ConfigurationServiceInterface.class);
				// A missing ConfigurationServiceInterface bean raises an exception that the catch
				// below turns into a printed message and a null return.
				if (null == beans || beans.isEmpty())
				{
					throw new IllegalStateException("Cannot obtain a ConfigurationServiceInterface from Spring's ApplicationContext.");
				}
				// When several configuration beans exist, whichever one the map yields first is
				// used.
				ConfigurationServiceInterface configurationService = (ConfigurationServiceInterface)beans.values().iterator().next();
				if (configurationService != null)
					{
						String appName = session.getServletContext().getInitParameter("application-name");
						
						if (appName != null) { 
							appSettings = configurationService.getSettings(appName); 
						}
						
				}
			}	
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return appSettings;
	}
	
	public static boolean isTimeoutWarningEnabled(HttpServletRequest request) {
		
		Properties settings = getApplicationSettings(request);
		if (settings != null) {
			String value = settings.getProperty(POLICY_DISPLAY_SESSION_TIMEOUT_WARNING);
			if (value!=null) {
				if (value.equalsIgnoreCase("true"))
					return true;
			}
		}
		return false;
	}
	
	public static int getTimeoutWarningDuration(HttpServletRequest request) {
		
		int duration = TIMEOUT_WARNING_INTERVAL_DEFAULT;
		Properties settings = getApplicationSettings(request);
		if (settings != null) {
			String value = settings.getProperty(APP_SESSION_TIMEOUT_WARNING_INTERVAL);
			if (value!=null) {
				try {
					// The setting is read in minutes and converted to seconds. For example, "5"
					// gives 300, which matches the default.
					duration = Integer.valueOf(value).intValue() * 60;
				}
				catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		}
		return duration;
	}
	
	/*
	 * Version without frames support and with a centered warning
	 */
	@SASScope
	public static StringBuffer getTimeoutScript(HttpServletRequest request, String url, int refreshInterval, String function, boolean dialog) {
		
		return getTimeoutScript(request,url,refreshInterval,function,dialog,false,false,true);
	}
	
	/*
	 * Builds the javascript that handles session timeouts and the optional timeout warning
	 */
	public static StringBuffer getTimeoutScript(HttpServletRequest request, String url, int refreshInterval, String function, boolean dialog, boolean disableWarning, boolean frames, boolean centerWarning) {
	
		if (url == null) {
			ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(request);
			url = cpm.getRefreshURL();
		}
		boolean isWarningEnabled = false;
		if (disableWarning) {
			isWarningEnabled = false;
		} else {
			isWarningEnabled = isTimeoutWarningEnabled(request);
		}
		int warningDuration = 0;
		if (isWarningEnabled) {
			warningDuration = getTimeoutWarningDuration(request);
			// A warning longer than the refresh interval would schedule the warning before the
			// page loads. This case disables the warning and prints a message.
			if (warningDuration > refreshInterval) {
				isWarningEnabled = false;
				System.out.println("App.SessionTimeoutWarningInterval in metadata can no be longer than the HttpSession maxInactiveInterval (session-timeout). Timeout warning has been disabled.");
			}
		}
		StringBuffer sb = new StringBuffer();
		
		if (isWarningEnabled) {			
			String path = JavaScriptIncludeHandler.getPath(request);
			sb.append("<script type=\"text/javascript\" src=\"" + path + "sas_Bootstrap.js\"></script>\n");
			sb.append("<script type=\"text/javascript\" src=\"" + path + "sas_Common.js\"></script>\n");
			sb.append("<script type=\"text/javascript\" src=\"" + path + "sas_FastClickProtection_CustomFunctions.js\"></script>\n");	
			sb.append("<script type=\"text/javascript\" src=\"" + path + "sas_FastClickProtection.js\"></script>\n");	
		} else if (frames) {
			String path = JavaScriptIncludeHandler.getPath(request);
			sb.append("<script type=\"text/javascript\" src=\"" + path + "sas_Bootstrap.js\"></script>\n");
			sb.append("<script type=\"text/javascript\" src=\"" + path + "sas_Common.js\"></script>\n");
		}
		
		sb.append("<script type=\"text/javascript\">\n");
		
		// Variables.
		sb.append("var sas_framework_timeout;\n");
		if (isWarningEnabled) {
			sb.append("var sas_framework_timeout_warning;\n");
			sb.append("var sas_framework_timeout_warning_counter;\n");
		}
		
		// Provide a default function to timeout, that redirects to the refresh URL
		if (null == function || function.trim().length() == 0) {
			function = "sas_framework_onTimeout()";
			sb.append("function sas_framework_onTimeout() {\n");
			if (dialog) {
				sb.append("  if (window.opener) { \n");
				sb.append("      if (typeof window.opener.sas_framework_onTimeout != 'undefined') {\n");
				sb.append("      \twindow.opener.sas_framework_onTimeout();\n");
				sb.append("      }\n");
				sb.append("      window.close();\n");
				sb.append("  }\n");
				if (url != null){
					sb.append("   else {\n");
					sb.append("   \t\tvar url = '" + url + "';\n");
					sb.append("   \t\tif(window.top){\n");
					sb.append("\t\t      \twindow.top.location.href = url;\n");
					sb.append("   \t\t}\n");
					sb.append("   \t\telse {\n");
					sb.append("\t\t      \twindow.location.href = url;\n");
					sb.append("   \t\t}\n");
					sb.append("   }\n");
				}
			}
			else if (url != null) {
				sb.append("   var url = '" + url + "';\n");
				sb.append("   if(window.top){\n");
				sb.append("\t\twindow.top.location.href = url;\n");
				sb.append("   }\n");
				sb.append("   else {\n");
				sb.append("\t\twindow.location.href = url;\n");
				sb.append("   }\n");				
			}
			sb.append("}\n");
		}
		
		if (frames) {
			sb.append("function sas_framework_updateTimeout() {\n");
			sb.append("   sas_framework_extendOtherSessions(window.top);\n");
			sb.append("   sas_framework_updateFrameTimeout();\n");
			sb.append("}\n");
			sb.append("function sas_framework_extendOtherSessions(parentWindow) {\n");
			sb.append("  if (parentWindow.frames.length > 0) {\n");
			sb.append("\t\tfor (var i=0; i < parentWindow.frames.length; i++) {\n");
			sb.append("\t\t  try {\n");
			sb.append("var f = parentWindow.frames[i];\n");
			sb.append("if (f != self) {\n");
			sb.append("\t\t\t    if (f.frames.length > 0) {\n");
			sb.append("\t\t          sas_framework_extendOtherSessions(f);\n");
			sb.append("\t\t        }\n");
			sb.append("\t\t        if (typeof f.sas_framework_extendSession != 'undefined') {\n");
			sb.append("\t\t          f.sas_framework_extendSession();\n");
			sb.append("\t\t        }\n");
			sb.append("\t\t      }\n");
			sb.append("\t\t  }\n");
			sb.append("\t\t  catch (err) {}\n");
			sb.append("\t\t}\n");
			sb.append("  }\n");
			sb.append("}\n");
			sb.append("function sas_framework_updateFrameTimeout() {\n");
			sb.append("  self.clearTimeout(sas_framework_timeout);\n");
			// With the warning enabled, the warning appears warningDuration seconds before the
			// timeout. For example, 1800 and 300 give a delay of 1500000 ms.
			if (isWarningEnabled)
				sb.append("  sas_framework_timeout = self.setTimeout('sas_framework_showTimeoutWarning()', " + ((refreshInterval-warningDuration) * 1000) + ");\n");
			else
				sb.append("  sas_framework_timeout = self.setTimeout('" + function + "', " + (refreshInterval * 1000) + ");\n");
			sb.append("}\n");
		} else {
			sb.append("function sas_framework_updateTimeout() {\n");
			sb.append("  self.clearTimeout(sas_framework_timeout);\n");
			if (isWarningEnabled)
				sb.append("  sas_framework_timeout = self.setTimeout('sas_framework_showTimeoutWarning()', " + ((refreshInterval-warningDuration) * 1000) + ");\n");
			else
				sb.append("  sas_framework_timeout = self.setTimeout('" + function + "', " + (refreshInterval * 1000) + ");\n");
			// Update the timeout in the opener window for non-frames pages.
			if (dialog) {
				sb.append("  if (window.opener) { \n");
				sb.append("  if (typeof window.opener.sas_framework_updateTimeout != 'undefined') {\n");
				// The opener's update is deferred with a zero timer when the warning is enabled,
				// so the opener updates after this window's handler returns.
				if (isWarningEnabled)
					sb.append("  \t\t\tself.setTimeout(function(){window.opener.sas_framework_updateTimeout();},0);\n");
				else
					sb.append("  \t\t\twindow.opener.sas_framework_updateTimeout();\n");
				sb.append("      }\n");
				sb.append("   }\n");
			}
			sb.append("}\n");
		}
		
		if (isWarningEnabled) {
			
			ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(request);
			StringBuffer innerHTML = new StringBuffer();
			String timeoutWarningTitle = RB.getStringResource(RB_KEY,"timeoutWarningTitle.txt", request.getLocale());
			Object[] args = {Integer.toString(warningDuration)};
			String timeoutWarning = MessageFormat.format(RB.getStringResource(RB_KEY,"timeoutWarning.txt", request.getLocale()),args);
			String timeoutWarningContinue = RB.getStringResource(RB_KEY,"timeoutWarningContinue.txt", request.getLocale());
			String timeoutWarningButton = RB.getStringResource(RB_KEY,"timeoutWarningButton.txt", request.getLocale());
			String imageSrc = "";			
			try {
				imageSrc = cpm.getImageURI("MessageWarning_24");
			}
			catch (Exception e ) {
				imageSrc = cpm.getImageLocation() + "MessageWarning24.gif";
			}
			innerHTML.append("<div class='timeoutInnerShadow'><div class='timeoutDiv'>");
			innerHTML.append(" <div class='timeoutTitle' id='timeoutTitle'>");
			innerHTML.append(timeoutWarningTitle);
			innerHTML.append(" </div>");
			innerHTML.append(" <table id='timeoutMessage' class='timeoutMessage'>");
			innerHTML.append("  <tr>");
			innerHTML.append("   <td style='vertical-align:top;padding-right:5px'><img border='0' alt='' src='").append(imageSrc).append("'/></td>");
			innerHTML.append("   <td style='padding:0px 0px 0px 0px'>");
			innerHTML.append("     <div>" + timeoutWarning + "</div>");
			innerHTML.append("     <div>" + timeoutWarningContinue + "</div>");
			innerHTML.append("   </td>");
			innerHTML.append("  </tr>");
			innerHTML.append(" </table>");
			innerHTML.append(" <div class='timeoutButton'>");
			innerHTML.append("  <button id='sas_framework_timeout_warning_button' class='button' style='padding-top:0px;padding-bottom:0px' onClick='sas_framework_continueButtonHandler()'>");
			innerHTML.append(timeoutWarningButton);
			innerHTML.append("  </button>");
			innerHTML.append(" </div>");
			innerHTML.append("</div></div>");
			sb.append("function sas_framework_showTimeoutWarning() {\n");
			if (frames) {
				// In frames mode a flag on the top window ensures only one frame shows the
				// warning; extendSession clears the flag.
				sb.append("  if (window.top.warningShown != null) {\n");
				sb.append("    return;");
				sb.append("  }else{\n");
				sb.append("    window.top.warningShown = true;");
				sb.append("  }");
			}
			if (dialog) {
				sb.append("  if (window.opener) {\n");
				sb.append("  \tif (typeof window.opener.sas_framework_timeout != 'undefined') {\n");
				sb.append("    \t\twindow.opener.clearTimeout(window.opener.sas_framework_timeout);\n");
				sb.append("      }\n");
				sb.append("  }\n");
				sb.append("  sas_registerEventHandler(window,'beforeunload',sas_framework_dialogUnloadHandler,false);\n");
			}
			sb.append("  var div = document.createElement('div');\n");
			sb.append("  div.setAttribute('id', 'sas_framework_timeout_div');\n");
			sb.append("  div.setAttribute('role', 'alertdialog');\n");
			sb.append("  div.setAttribute('aria-live', 'assertive');\n");
			sb.append("  div.setAttribute('aria-labelledby', 'timeoutTitle');\n");
			sb.append("  div.setAttribute('aria-describedby', 'timeoutMessage');\n");
			sb.append("  div.className='timeoutOuterShadow';\n");
			// The inner HTML is placed inside a double-quoted JavaScript string, so it must use
			// only single quotes. Localized text containing a double quote or a newline would
			// break the script.
			sb.append("  div.innerHTML = \"" + innerHTML.toString() + "\";\n");
			sb.append("  sas_framework_timeout_warning_counter = " + warningDuration + ";\n");
			sb.append("  self.clearTimeout(sas_framework_timeout_warning);\n");
			sb.append("  document.body.appendChild(div);\n");
			sb.append("  sas_centerObject(div);\n");
			if (!centerWarning)
				sb.append("  div.style.top = '0px';\n");
			sb.append("  sas_framework_timeout_warning = self.setInterval(sas_framework_timeoutWarningHandler,1000);\n");
			sb.append("  if (typeof sas_FastClick_createFastClickManager != 'undefined' && sas_FastClick_createFastClickManager != null && typeof sas_FastClick_createFastClickManager == 'function' )\n");
			sb.append("  {\n");
			sb.append("      if (window.fastClickManager == null){\n");
			sb.append("          sas_FastClick_createFastClickManager();\n");
			sb.append("          if (window.fastClickManager.setClickHandlerEnabled != null && typeof fastClickManager.setClickHandlerEnabled == 'function') {\n");
			sb.append("\t             window.fastClickManager.setClickHandlerEnabled(false);\n");
			sb.append("          }\n");
			sb.append("      }\n");
			sb.append("  }\n");
			sb.append("  if (window.fastClickManager && window.fastClickManager.protectPage != null && typeof fastClickManager.protectPage == 'function') {\n");
			sb.append("      window.fastClickManager.setProtectionType('EXCLUSIVE');\n");
			sb.append("      window.fastClickManager.setProtectionAffectedObjects([div]);\n");
			sb.append("  \t loaded=true;\n");
			sb.append("      window.fastClickManager.protectPage();\n");
			sb.append("  }\n");
			sb.append("  var button = document.getElementById('sas_framework_timeout_warning_button');\n");
			sb.append("  if (button != null){button.focus();}\n");
			sb.append("}\n");
			sb.append("function sas_framework_timeoutWarningHandler() {\n");
			sb.append("  sas_framework_timeout_warning_counter--;\n");
			sb.append("  var span = document.getElementById('timeoutSeconds');\n");
			sb.append("  if (span != null){\n");
			sb.append("  \tspan.innerHTML = sas_framework_timeout_warning_counter;\n");
			sb.append("  }\n");
			// When the countdown reaches zero, the interval is stopped and the timeout function
			// runs.
			sb.append("  if (sas_framework_timeout_warning_counter == 0){\n");
			if (dialog) {
				sb.append("  sas_unRegisterEventHandler(window,'beforeunload',sas_framework_dialogUnloadHandler,false);\n");
			}
			sb.append("  \tself.clearTimeout(sas_framework_timeout_warning);\n");
			sb.append("  \t" + function + "\n");
			sb.append("  }\n");
			sb.append("}\n");
			if (dialog) {
				sb.append("function sas_framework_dialogUnloadHandler() {\n");
				sb.append("      if (window.opener && (typeof window.opener.sas_framework_extendSession != 'undefined')) {\n");
				sb.append("  \t\t\twindow.opener.sas_framework_extendSession();\n");
				sb.append("      }\n");
				sb.append("}\n");
			}
			sb.append("function sas_framework_continueButtonHandler() {\n");
			if (dialog) {
				sb.append("  sas_unRegisterEventHandler(window,'beforeunload',sas_framework_dialogUnloadHandler,false);\n");
			}
			sb.append("  sas_framework_extendSession();\n");
			if (frames)
				sb.append("  sas_framework_extendOtherSessions(window.top);\n");
			sb.append("}\n");
		}
		
		if (frames || isWarningEnabled) {
			sb.append("function sas_framework_extendSession() {\n");
			if (isWarningEnabled) {
				sb.append("  self.clearTimeout(sas_framework_timeout_warning);\n");
				sb.append("  var div = document.getElementById('sas_framework_timeout_div');\n");
				sb.append("  if (window.fastClickManager && window.fastClickManager.unprotectPage != null && typeof fastClickManager.unprotectPage == 'function') {\n");
				sb.append("      window.fastClickManager.unprotectPage();\n");
				sb.append("  }\n");
				sb.append("  if (div) {\n");
				sb.append("  \tdocument.body.removeChild(div);\n");
				sb.append("  }\n");
			}
			sb.append("  var timestamp = new Date();\n");
			// Touching the Director URL extends the server session; the timestamp keeps the
			// request from being served from a cache.
			sb.append("\t var url = '").append(request.getContextPath()).append("/Director?_sessionTouch=true&tstamp=' + timestamp.getTime();\n");
			sb.append("   var xmlhttp = sas_createXMLHttpRequest();\n");
			sb.append("   xmlhttp.open('POST', url, true);\n");
			sb.append("   xmlhttp.send('');\n");
			if (frames) {
				sb.append("  window.top.warningShown = null;\n");
				sb.append("  sas_framework_updateFrameTimeout();\n");
			}
			else
				sb.append("  sas_framework_updateTimeout();\n");
			sb.append("}\n");
		}
		
		// Start the timeout
		sb.append("sas_framework_updateTimeout();\n");

		// End the script
		sb.append("</script>\n");
		return sb;
	}
	
	/*
	 * Set up javascript to handle session timeouts.
	 */
	@SASScope
	public static void writeSessionTimeout(HttpServletRequest request, Writer out, String function, boolean dialog) throws IOException{
		
		PrintWriter writer = new PrintWriter(out);
		ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(request);
		// The refresh interval is used in seconds, matching the seconds-to-milliseconds conversion
		// in the generated script.
		int refreshInterval = cpm.getRefreshInterval();
		StringBuffer sb = getTimeoutScript(request, cpm.getRefreshURL(), refreshInterval, function, dialog);
		writer.println(sb);
	}
}
