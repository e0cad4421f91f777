/*
 * Holds the news entries from an app status response; the list starts empty rather than null, and
 * hasPopupNews is true whenever it contains at least one entry.
 */
package pl.drarilor.ecoharmonogram.restapi.response.model.appstatus;

import java.util.ArrayList;
import java.util.List;

public class AppStatusModel
{
    private List<AppStatusNewsModel> news = new ArrayList<>();

    public void setNews(List<AppStatusNewsModel> news)
    {
        this.news = news;
    }

    public List<AppStatusNewsModel> getNews()
    {
        return news;
    }

    public boolean hasPopupNews()
    {
        return this.news.size() > 0;
    }
}
