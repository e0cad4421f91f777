/*
 * Holds either a news list or a single news model with an error flag; each constructor sets one
 * and leaves the other null.
 */
package pl.drarilor.ecoharmonogram.restapi.response;

import java.util.List;

import pl.drarilor.ecoharmonogram.news.NewsModel;

public class NewsResponse {

    private boolean isError;
    private List<NewsModel> newsList;
    private NewsModel newsModel;

    public NewsModel getNewsModel() {
        return newsModel;
    }

    /**
     * Used for a single item, so getNewsList returns null on responses built this way.
     */
    public NewsResponse(boolean isError, NewsModel newsModel){
        this.isError = isError;
        this.newsModel = newsModel;
    }

    public NewsResponse(boolean isError, List<NewsModel> newsList) {
        this.isError = isError;
        this.newsList = newsList;
    }

    public List<NewsModel> getNewsList() {
        return newsList;
    }

    public boolean isError() {
        return isError;
    }

}
