/*
 * Provides the shared state and behaviour for a servlet-rendered component: an id and name that
 * raise property-change events, styling and custom attributes, the current request and response, a
 * locale, and a reflective "object data" property. Every write overload ends in
 * write(PrintWriter), which prints only the attribute fragment built from custom attributes, style
 * and class, so subclasses add the surrounding markup. Request and response are stored by
 * write(HttpServletRequest, HttpServletResponse) and cleared by cleanUpResources, while setRequest
 * also feeds the request locale into getLocale. Object data is read and written through the setter
 * and getter of the bean property named by setObjectDataProperty, converting values with
 * transforms and caching the reflective lookups until that name changes. The fields are plain
 * instance fields with no synchronization.
 */
package com.ralnoro.servlet.tbeans;

import com.ralnoro.beans.PropertyChangeSource;
import com.ralnoro.beans.Util;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.util.WriteToPrintWriterInterface;
import com.ralnoro.util.transforms.BaseTransforms;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

@SASScope("ALL")
public abstract
class BaseTransformation
    implements TransformationInterface, RenderableInterface, PropertyChangeSource, WriteToPrintWriterInterface
  {
    @SASScope
    public    static final    String   RB_KEY                   = "BaseTransformation.";
              static final    long     serialVersionUID         = 3378934008687120304L;

    /**
     * Set by the constructor from Util.isDesignTime(); when true, toString returns the default
     * object string instead of rendering the component.
     */
    @SASScope
    protected           boolean                 designTime;
    private             String                  id;
    private             String                  description;
    private             String                  tagProlog;
    private             String                  tagEpilog;
    private             String                  customAttributes;
    private             String                  style;
    private             String                  styleClass;
    private             HttpServletRequest      request;
    private             HttpServletResponse     response;
    /**
     * An explicitly chosen locale; when null, getLocale falls back to requestLocale and then to
     * Locale.getDefault().
     */
    private             Locale                  locale;
    private             Locale                  requestLocale;
    /**
     * Created lazily by getPropertyChangeSupport, so components with no listeners never allocate
     * one.
     */
    private             PropertyChangeSupport   propertyChangeSupport;
    /**
     * setMethod, getMethod and pType cache the reflective lookup for objectDataProperty;
     * setObjectDataProperty nulls all three when the property name changes.
     */
    private             Method                  setMethod;
    private             Method                  getMethod;
    private             Class                   pType[]                         = null;
    /**
     * outputTransform is applied to the getter's result in getObjectData; inputTransform, when
     * set, replaces the automatic conversion in setObjectData.
     */
    private             TransformInterface      outputTransform                 = null;
    private             TransformInterface      inputTransform                  = null;
    private             String                  objectDataProperty              = null;
    /**
     * Single-element argument array for the reflective setter call, reused across calls by
     * getArgumentArray.
     */
    private             Object                  arguments[];
    private             boolean                 cleanUpResources;
    /**
     * Collects the attribute fragment during one write(PrintWriter) call and is set back to null
     * afterwards.
     */
    private             StringBuffer            writeBuffer;
    private             BaseCompositeTransformation parentComposite;
    /**
     * Starts true; this class only stores the flag and its own write ignores it.
     */
    private             boolean visible =true;
    private             String                  name;

    public BaseTransformation()
      {
        setDesignTime(Util.isDesignTime());
        cleanUpResources = true;
      }

    @SASScope
    protected void setDesignTime(boolean newValue)
      {
        designTime = newValue;
      }

    @SASScope
    protected boolean isDesignTime()
      {
        return designTime;
      }

    public void setId(String value)
      {
        // Null-safe change test, so an event fires only on a real change: null to "a" fires, "a"
        // to "a" does not, "a" to null fires.
        if ((this.id == null && value != null) || (this.id != null && ! this.id.equals(value)) )
          {
            firePropertyChange("id", this.id, value);
          }
        this.id = value;
      }

    public String getId()
        { return id; }

    public void setName(String value)
      {
        // The change test and the event's old value use the id, not the stored name, and setId
        // below fires a separate "id" event. With id "a", setName("b") fires name a to b, keeps
        // name "b", then fires id a to b. With id null, setName("x") stores no name and sets the
        // id to "x", so getName returns "x".
        if ((this.id == null && value != null) || (this.id != null && ! this.id.equals(value)) )
          {
            firePropertyChange("name", this.id, value);
          }
        // A name given once the element has an id stays its name when setId gives it another id;
        // a first name, given before any id, follows the id.
        name = this.id == null ? null : value;
        setId(value);
      }

    /**
     * Falls back to the id when no separate name has been kept.
     */
    public String getName()
        { return name == null ? getId() : name; }


    public void setDescription(String value)
        { description = value; }

    public String getDescription()
        { return description;  }


    public void write(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException , IOException
      {
        // Request and response are stored before rendering so subclasses can read them while
        // writing; setRequest also refreshes the request locale.
        setRequest(req);
        setResponse(resp);

      // print out to the response object
        PrintWriter out = resp.getWriter();
        write(out);
      }

    public void write(Writer out) throws IOException
      {
        // The PrintWriter is flushed but not closed, so the caller's Writer stays open.
        PrintWriter o = new PrintWriter(out);
        write(o);
        o.flush();
      }

    /**
     * Prints only the attribute fragment. With custom "data-x=1", style "color:red" and no class,
     * the output is ` data-x=1 style="color:red"`. Values are appended exactly as given, and
     * nothing is printed when all three are null or empty.
     */
    public void write(PrintWriter out)
        throws IOException
      {
        String custom = getCustomAttributes();
        if (custom != null && custom.length() > 0)
          { getWriteBuffer().append(" ").append(custom); }
        String style = getStyle();
        if (style != null && style.length() > 0)
          { getWriteBuffer().append(" style=\"").append(style).append("\""); }
        String styleClass = getStyleClass();
        if (styleClass != null && styleClass.length() > 0)
          { getWriteBuffer().append(" class=\"").append(styleClass).append("\""); }
        if (getWriteBuffer().length() > 0)
          { out.print(getWriteBuffer().toString()); }
        // Drops the buffer so the next write starts empty instead of repeating this fragment.
        writeBuffer = null;
      }

    public void write(OutputStream out) throws IOException
      {
        // A PrintWriter over an OutputStream encodes with the platform default charset and buffers
        // internally, so without the flush the bytes might never reach the stream.
        PrintWriter o = new PrintWriter(out);
        write(o);
        o.flush();
      }

    public void setRequest(HttpServletRequest request)
      {
        this.request = request;
        // A null request leaves requestLocale as it was; cleanUpResources relies on this path, so
        // the last request locale survives cleanup.
        if (request != null)
          { setRequestLocale(request.getLocale()); }
      }

    public HttpServletRequest getRequest() { return request; }

    public void setResponse(HttpServletResponse response)     { this.response = response; }

    public HttpServletResponse getResponse() { return response; }

    public String toString()
      {
        // At design time the component is not rendered, so no request or response is needed.
        if (isDesignTime())
          { return super.toString(); }
        StringWriter out = new StringWriter();
        try {
            write(out);
            } catch (Exception ex) {
        	// toString cannot throw checked exceptions, so any failure is rethrown unchecked with
        	// the original message and stack trace.
        	out.write("ERROR: " + ex.getMessage()+"\n");
        	RuntimeException rte =  new RuntimeException(ex.getMessage());
        	rte.setStackTrace(ex.getStackTrace());
        	throw rte;
            }
        return out.toString();
      }

    public void setCustomAttributes(String value)
      { customAttributes = value; }

    public String getCustomAttributes()
      { return customAttributes; }


    public String getTagProlog()
      { return tagProlog;  }

    public void setTagProlog(String prolog)
      { tagProlog = prolog;  }

    public String getTagEpilog()
      { return tagEpilog; }

    public void setTagEpilog(String epilog)
      { tagEpilog = epilog; }

    public void setLocale(Locale loc)
      {
        // Acts only when the locale really changes, with both sides checked for null. Example:
        // locale fr, setLocale(null), default en: the hook runs with en and locale becomes null.
        // On null the hook gets Locale.getDefault() rather than the request locale, and it is
        // skipped when the old locale already equals the default.
        if ((loc != null && !loc.equals(this.locale)) || (this.locale != null && !this.locale.equals(loc)))
          {
            if (loc == null )
              {
                if (!Locale.getDefault().equals(this.locale))
                  { setLocaleDependentProperties(Locale.getDefault()); }
              }
            else { setLocaleDependentProperties(loc); }

            this.locale = loc;
          }
      }

    public Locale getLocale()
      {
        if (locale == null)
          { return getRequestLocale() == null ? Locale.getDefault() : getRequestLocale(); }
        else { return locale; }
      }


    // THREAD UNSAFE:  both the request, and the locale are thread unsafe
    protected void setLocaleDependentProperties(Locale loc)
      {  }

    @SASScope
    protected void setRequestLocale(Locale requestLoc)
      {
        // An explicit locale overrides the request's, so the hook runs only when none is set and
        // the request locale actually differs from the last one. The new value is recorded in
        // every case.
        if (this.locale == null)
          {
            if (requestLoc == null)
              {
                if (! Locale.getDefault().equals(this.requestLocale))
                  { setLocaleDependentProperties(Locale.getDefault()); }
              }
            else if (! requestLoc.equals(this.requestLocale))
              { setLocaleDependentProperties(requestLoc); }
            }
        this.requestLocale = requestLoc;
      }

    @SASScope
    protected Locale getRequestLocale()
      { return requestLocale; }

    @SASScope
    public void setStyle(String style)
        { this.style = style; }

    @SASScope
    public void setStyleClass(String styleClass)
      { this.styleClass = styleClass; }

    @SASScope
    public String getStyle()
      { return style; }

    @SASScope
    public String getStyleClass()
      { return styleClass; }

    /**
     * Does nothing unless the property's setter takes exactly one parameter; with no
     * objectDataProperty, _getPType returns null and the call is a no-op. Without an input
     * transform, a value the parameter type accepts is passed as is, null is passed unchanged, and
     * anything else is converted through BaseTransforms.defaultInstance or rejected. With an input
     * transform, every value, null included, goes through it. Each failure surfaces as
     * IllegalArgumentException with a message from RB keyed under RB_KEY.
     */
    public void setObjectData(Object value)
      {
        Class paramType[] = _getPType();
        if (paramType != null && paramType .length == 1)
          {
            if (inputTransform == null) {
                // Class.isInstance is false for every value when the type is primitive, so boolean
                // is special-cased to accept a Boolean. Other primitives such as int send their
                // wrapper values to the transform lookup.
                if ( ("boolean".equals(paramType[0].getName()) && value instanceof Boolean) || paramType[0].isInstance(value))
                    { arguments = getArgumentArray(value); }
                else if (value != null)
                    {
                    BaseTransforms inputTForm   = BaseTransforms.defaultInstance;
                    // Throws when no default transform exists from the value's class to the
                    // parameter type, for example when no conversion from that class is
                    // registered.
                    if (inputTForm.isTransformable(value.getClass(), paramType[0]))
                        {
                        TransformInterface transformer = inputTForm.lookupTransform(value.getClass(), paramType[0]);
                        try
                            {
                            Object newValue = transformer.transform(value);
                            arguments = getArgumentArray(newValue);
                            }
                        catch (TransformException e)
                            { throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "objectFailed.txt", getLocale())); }
                        }
                    else
                        { throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "notTransformable.txt", getLocale())); }
                    }
                else //  value is null
                    { arguments = getArgumentArray(value);  }
                }
            else if (inputTransform != null)
                {
                try  {
                     Object newValue = inputTransform.transform(value);
                     arguments = getArgumentArray(newValue);
                     }
                catch (TransformException e)
                    { throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "objectFailed.txt", getLocale())); }
                }
            // Now to run the transformed arguments through the method.
        try
            {
            Object o = null;
            // Calls the property's setter on this object. Passing null for a primitive parameter
            // makes Method.invoke throw IllegalArgumentException, reported here as
            // "paramDiffer.txt". An exception thrown by the setter itself arrives wrapped as
            // InvocationTargetException.
            o = _getWriteMethod().invoke(this, arguments);
            }
        catch (IllegalAccessException e)
            { throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "methodInaccessible.txt", getLocale())); }
        catch (InvocationTargetException e)
            { throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "methodFailed.txt", getLocale()));       }
        catch (IllegalArgumentException e)
            { throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "paramDiffer.txt", getLocale()));       }
            } // end parameter count check
      }

    public Object getObjectData()
      {
        // With no property configured this branch is skipped and the null property name is
        // returned.
        if (objectDataProperty != null)
          {
            Object dataObj = null;
            try
                { dataObj = _getReadMethod().invoke(this, null); }
            catch (IllegalAccessException e)
                { throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "methodInaccessible.txt", getLocale())); }
            catch (InvocationTargetException e)
                { throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "methodFailed.txt", getLocale()));       }
            catch (IllegalArgumentException e)
                { throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "paramDiffer.txt", getLocale()));       }
            // The output transform sees the getter's raw value, including null.
            if (outputTransform != null)
              {
                try
                  {
                    Object newValue = outputTransform.transform(dataObj);
                    dataObj = newValue;
                  }
                catch (TransformException e)
                  { throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "objectFailed.txt", getLocale())); }
              }
            return dataObj;
          }
        else
          { return objectDataProperty; }
      }

    public void setObjectDataProperty(String property)
      {
        // The cache is kept only when the same name is set again; a new name or null forces a
        // fresh descriptor lookup on the next access.
        if (property == null || !property.equals(objectDataProperty))
          {
            setMethod = null;
            getMethod = null;
            pType     = null;
          }
        objectDataProperty = property;
      }

    public String getObjectDataProperty()
        { return objectDataProperty; }

    /**
     * Fills both setMethod and pType on first use. Throws when the property does not exist or is
     * read-only.
     */
    private Method _getWriteMethod()
      {
        if (setMethod == null && objectDataProperty != null)
          {
                    PropertyDescriptor       pd  = Util.getPropertyDescriptor(this.getClass(), objectDataProperty);
                    if (pd == null)
                      { throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "noMethod.txt", getLocale())); }
                    setMethod = pd.getWriteMethod();
                    if (setMethod == null)
                      { throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "noMethod.txt", getLocale())); }
                    pType = setMethod.getParameterTypes();
          }
        return setMethod;
      }

    /**
     * Throws when the property does not exist or has no getter, for example when it is write-only.
     */
    private Method _getReadMethod()
      {
        if (getMethod == null && objectDataProperty != null)
          {
                    PropertyDescriptor             pd   = Util.getPropertyDescriptor(this.getClass(), objectDataProperty);
                    if (pd == null)
                      { throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "noMethod.txt", getLocale())); }
                    getMethod = pd.getReadMethod();
                    if (getMethod == null)
                      { throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "noMethod.txt", getLocale())); }
          }
        return getMethod;
      }

    /**
     * Performs the same lookup as _getWriteMethod, so after this call the setter is also cached.
     * Returns null when no property is named.
     */
    private Class[] _getPType()
      {
        if (pType == null && objectDataProperty != null)
          {
                    PropertyDescriptor       pd = Util.getPropertyDescriptor(this.getClass(), objectDataProperty);
                    if (pd == null)
                      { throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "noMethod.txt", getLocale())); }
                    setMethod = pd.getWriteMethod();
                    if (setMethod == null)
                      { throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "noMethod.txt", getLocale())); }
                    pType = setMethod.getParameterTypes();
          }
        return pType;
      }

    public void setInputTransform(TransformInterface transform)
      { inputTransform = transform; }

    public TransformInterface getInputTransform()
        { return inputTransform; }

    public void setOutputTransform(TransformInterface transform)
      { outputTransform = transform; }


    public TransformInterface getOutputTransform()
        { return outputTransform; }


    public void setVisible(boolean b)
      { visible = b; }

    public boolean isVisible()
        { return visible; }

    /**
     * When false, cleanUpResources keeps the request and response after writing.
     */
    public void setCleanUpResourcesOn(boolean b)
      { cleanUpResources =  b;  }

    public boolean isCleanUpResourcesOn()
      { return cleanUpResources; }

    public void addPropertyChangeListener(PropertyChangeListener listener)
      { getPropertyChangeSupport().addPropertyChangeListener(listener); }

    public void removePropertyChangeListener(PropertyChangeListener listener)
      {
        // Skips lazy creation so that removing a listener never allocates a support object.
        if (propertyChangeSupport != null)
          { getPropertyChangeSupport().removePropertyChangeListener(listener); }
      }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
      { getPropertyChangeSupport().addPropertyChangeListener(propertyName, listener); }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
      {
        // PropertyChangeSupport.hasListeners also counts listeners registered for all properties,
        // so this test passes whenever any listener exists.
        if (hasListeners(propertyName))
          { getPropertyChangeSupport().removePropertyChangeListener(propertyName, listener); }
      }

    /**
     * These overloads create the support object even with no listeners. PropertyChangeSupport
     * delivers nothing when old and new values are equal and non-null.
     */
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
      { getPropertyChangeSupport().firePropertyChange(propertyName, oldValue, newValue); }

    public void firePropertyChange(String propertyName, int oldValue, int newValue)
      { getPropertyChangeSupport().firePropertyChange(propertyName, oldValue, newValue); }

    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
      { getPropertyChangeSupport().firePropertyChange(propertyName, oldValue, newValue); }

    public void firePropertyChange(PropertyChangeEvent evt)
      {
        // Unlike the other overloads, does nothing if no listener was ever added.
        if (propertyChangeSupport != null)
          { getPropertyChangeSupport().firePropertyChange(evt); }
      }

    public boolean hasListeners(String propertyName)
      {
        if (propertyChangeSupport == null)
          { return false; }
        return getPropertyChangeSupport().hasListeners(propertyName);
      }

    private PropertyChangeSupport getPropertyChangeSupport()
      {
        if (propertyChangeSupport == null)
          { propertyChangeSupport = new PropertyChangeSupport(this); }
        return propertyChangeSupport;
      }

    public void cleanUpResources()
      {
        // Clears the request and response only; the request locale stays because setRequest(null)
        // skips the locale update.
        if (isCleanUpResourcesOn())
          {
            setRequest(null);
            setResponse(null);
          }
      }

    private StringBuffer getWriteBuffer()
      {
        if (writeBuffer == null)
          { writeBuffer = new StringBuffer(); }
        return writeBuffer;
      }

    private Object[] getArgumentArray(Object value)
      {
        // Reuses one array, so arguments[0] keeps the last value passed to the setter until the
        // next call overwrites it.
        if (arguments == null)
          { arguments = new Object[1]; }
        arguments[0] = value;
        return arguments;
      }

    @SASScope
    public BaseCompositeTransformation getParentComposite() {
        return this.parentComposite;
    }

    @SASScope
    public void setParentComposite(BaseCompositeTransformation parentComposite) {
        this.parentComposite = parentComposite;
    }

    @SASScope
    public void cleanup(HttpServletRequest request){
        // HttpServletRequest.getSession() creates a session if none exists yet.
        cleanup(request.getSession());
    }

    @SASScope
        public void cleanup(HttpSession session){
      // Removes this component's entry, keyed by its id, from the session's component map. Nothing
      // happens when the id or map is null, or when the id maps to no value.
      Map sessionManager = ComponentSessionManager.getSessionManager(session);
      if (this.getId() != null && sessionManager!= null){
          if (sessionManager.get(this.getId()) != null){
              sessionManager.remove(this.getId());
          }
      }
    }
  }
