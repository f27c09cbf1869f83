/*
 * Holds the title shared by results; setTitle ignores null and empty strings, so a title can be
 * replaced but never cleared.
 */
package evrilio.foxta.business.result;

public abstract class AbstractResult implements Result
{
    protected String _titre;

    protected AbstractResult ( String titre )
    {
        _titre = titre;
    }    
    
    @Override
    public String getTitle()
    {
        return _titre;
    }    

    @Override
    public void setTitle ( String s )
    {
        if (s != null && !s.isEmpty())
        {
            _titre = s;
        }
    }
}
